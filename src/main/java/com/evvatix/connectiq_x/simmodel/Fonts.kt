/*
 * Holds a named font set, numbers each font by its list position at construction, and looks fonts
 * up by name or picks the tallest one that fits a text box; fonts with no ciqFont pass the glyph
 * check.
 */
package com.evvatix.connectiq_x.simmodel

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class Fonts(val fontSet: String, val fonts: List<Font>) {
    init {
        fonts.forEachIndexed { i, font -> font.number = i }
    }

    @Transient
    private val nameToFont = fonts.associateBy { it.name }

    // Tallest font that has all glyphs of text and fits the box; otherwise the smallest font, then "tiny".
    fun maxForWidth(width: Int, height: Int, text: String, fonts: List<Font> = this.fonts): Font {
        return fonts
            .filter { f -> f.ciqFont?.let { cf -> text.all { cf.has(it) } } ?: true }
            .filter { it.height <= height }
            .filter { it.getWidth(text) < width }
            .maxByOrNull { it.height }
            ?: fonts.minByOrNull { it.height }
            ?: get("tiny")!!
    }

    operator fun get(name: String) = nameToFont[name]

    val default: Font
        get() = get("small") ?: fonts.first()
}
