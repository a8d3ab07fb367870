/*
 * Checks CiqFonts.loadFontsJson on inline JSON, covering which top-level keys become fonts and how
 * a malformed font entry is reported.
 */
package com.evvatix.connectiq_x.fontmodel

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlinx.serialization.SerializationException

class CiqFontsTest {
    private fun load(json: String) = CiqFonts.loadFontsJson(json.byteInputStream())

    @Test
    fun loadFontsJson() {
        val fonts = load("""{"devices": {"x": 1}, "F_10": {"height": 10, "ascent": 8, "internalLeading": 1, "charInfo": []}}""")
        // The "devices" key is not loaded as a font, but F_10 is.
        assertEquals(setOf("F_10"), fonts.fonts.keys)
        val e = assertFailsWith<SerializationException> { load("""{"F_10": {"height": "x"}}""") }
        // A bad field inside F_10 gives a SerializationException whose message names the entry.
        assertEquals("failed F_10", e.message)
    }
}
