/*
 * Holds an immutable rectangle whose edges and centre are computed once when it is built.
 */
package com.evvatix.connectiq_x.draw

import com.evvatix.connectiq_x.simmodel.Location

data class Loc(val x: Int, val y: Int, val w: Int, val h: Int) {
    val x2 = x + w
    val y2 = y + h
    val bottomRight = Coord(x+w, y+h)
    /**
     * Integer division truncates, so x=0 and w=5 give a centre x of 2.
     */
    val center = Coord(x+w/2, y+h/2)

    constructor(l: Location) : this (0, 0, l.width, l.height)

    fun move(dx: Int = 0, dy: Int = 0, dw: Int = 0, dh: Int = 0) = copy(x+dx, y+dy, w+dw, h+dh)

    companion object {
        // Turns two opposite corners into a size, so x1=2 and x2=10 give w=8.
        fun corners(x1: Int, y1: Int, x2: Int, y2: Int) = Loc(x1, y1, x2 - x1, y2 - y1)
    }
}
