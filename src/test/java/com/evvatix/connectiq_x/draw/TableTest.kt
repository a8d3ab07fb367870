package com.evvatix.connectiq_x.draw

import kotlin.test.Test
import kotlin.test.assertEquals
import org.w3c.dom.Document
import org.w3c.dom.Element

class TableTest {
    /** A drawable of a fixed size at the top left of its box. */
    private class Box(val w: Int, val h: Int) : Drawable() {
        override fun resize(outer: Loc) {
            this.outer = outer
            inner = Loc(outer.x, outer.y, w, h)
        }

        override fun appendElements(doc: Document, parent: Element) {}
    }

    @Test
    fun tooWideTableDropsToOneColumn() {
        val boxes = List(4) { Box(60, 10) }
        val table = Table(2, 2, boxes).apply { resize(Loc(0, 0, 100, 100)) }
        // Two 60-wide boxes side by side exceed the width of 100, so only the first two boxes stay
        // active.
        assertEquals(boxes.take(2), table.activeDrawables)
    }

    @Test
    fun centredColumnIsPlacedAtItsX() {
        val left = Box(40, 10)
        val right = Box(60, 20)
        Table(2, 1, listOf(left, right), listOf(1)).resize(Loc(0, 0, 200, 50))
        // Width 200 less 100 of content leaves three gaps of 33; the shorter cell is centred in the row.
        assertEquals(Loc(106, 15, 60, 20), right.inner)
        // Only column 1 is in the centred list, so the left box keeps x 0; its y is (50 - 10) / 2
        // = 20.
        assertEquals(Loc(0, 20, 40, 10), left.inner)
    }
}
