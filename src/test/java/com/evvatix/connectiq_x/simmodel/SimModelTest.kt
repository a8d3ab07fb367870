/*
 * Tests Fonts.maxForWidth, Field.obscurityName, and the ciqName and size that Font derives from
 * its names. All fonts are built in memory by the font helper.
 */
package com.evvatix.connectiq_x.simmodel

import com.evvatix.connectiq_x.fontmodel.CharInfo
import com.evvatix.connectiq_x.fontmodel.CiqFont
import com.evvatix.connectiq_x.simmodel.Field.Obscurity
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class SimModelTest {
    /**
     * Every character in chars gets the same width and height, and the font's height is passed as
     * both of CiqFont's first two arguments.
     */
    private fun font(name: String, height: Int, width: Int, chars: String = "ab") = Font("$name.cft", name).apply {
        ciqFont = CiqFont(height, height, 0, chars.map { CharInfo(it.code, it, width, height, 0) })
    }

    @Test
    fun maxForWidthPicksTheTallestFontThatHoldsTheTextAndFits() {
        val small = font("small", 10, 5)
        val medium = font("medium", 20, 10)
        val large = font("large", 30, 15)
        // The list is deliberately unsorted, so the choice cannot depend on list position.
        val fonts = Fonts("ww", listOf(medium, font("huge", 40, 20, "a"), small, large))
        // "huge" lacks the 'b'.
        assertEquals(large, fonts.maxForWidth(100, 100, "ab"))
        assertEquals(medium, fonts.maxForWidth(30, 100, "ab"))
        // A height limit of 29 rules out large (30), so medium (20) is the tallest font left.
        assertEquals(medium, fonts.maxForWidth(100, 29, "ab"))
        // Even a 5 by 5 box, below small's height of 10, still yields small.
        assertEquals(small, fonts.maxForWidth(5, 5, "ab"))
    }

    private fun field(vararg obscurity: Obscurity) =
        Field(FieldDataLabel("f", Justification.Left, x = 0, y = 0), location = Location(10, 10, 0, 0), obscurity = obscurity.toList())

    @Test
    fun obscurityName() {
        // Left is given before Top, yet the name reads "_Top_L".
        assertEquals("_Top_L", field(Obscurity.Left, Obscurity.Top).obscurityName)
        // Top alone is rejected when obscurityName is read.
        assertFailsWith<IllegalArgumentException> { field(Obscurity.Top).obscurityName }
    }

    @Test
    fun ciqNameAndSizeFromFilename() {
        assertEquals("Graphics.FONT_SYSTEM_NUMBER_MILD", Font("f", "simExtNumber1").ciqName())
        assertEquals("Graphics.FONT_NUMBER_MILD", Font("f", "numberMild").ciqName())
        assertEquals("Graphics.FONT_XTINY", Font("f", "xtinyFont").ciqName())
        assertEquals(24, Font("ROBOTO_24", "small").size)
        // This filename ends in 40 but the size is 60, so size is not just the trailing number.
        assertEquals(60, Font("FENIX6_CDPG_ROBOTO_40", "small").size)
    }
}
