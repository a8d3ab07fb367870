/*
 * Holds serializable font metrics and measures strings through per-character glyph lookups.
 */
package com.evvatix.connectiq_x.fontmodel

import kotlinx.serialization.Serializable

@Serializable
data class CiqFont(
    val height: Int,
    val ascent: Int,
    val internalLeading: Int,
    val charInfo: List<CharInfo>,
) {
    /**
     * Linear scan: duplicates resolve to the first entry; a missing character throws.
     */
    fun getChar(c: Char) = charInfo.firstOrNull { it.character == c } ?: throw NoSuchElementException("miss '$c'")

    fun has(c: Char) = charInfo.any { it.character == c }

    /**
     * Sums per-glyph widths, e.g. 5 and 7 give 12; empty gives 0.
     */
    fun getWidth(s: String): Int = s.map { c -> getChar(c).width }.sum()

    fun getHeight(s: String): Int {
        val charInfos = s.map { c -> getChar(c) }
        // Height is font ascent plus deepest descent; an empty string has no descent.
        return this.ascent + (charInfos.maxOfOrNull { it.glyphDescent } ?: 0)
    }
}
