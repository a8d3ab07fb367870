package com.evvatix.connectiq_x.draw

/** A point, such as a corner or the centre of a Loc. */
data class Coord(val x: Int, val y: Int)
