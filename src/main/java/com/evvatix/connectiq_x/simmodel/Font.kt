/*
 * Describes one serializable font entry and how its pixel size, line height, text width and
 * Graphics constant name are worked out. The size is the rounded serialized size, or else it comes
 * from the filename. Width comes from a TrueType font loaded when type is "ttf" and its file
 * exists, or else from an attached CiqFont.
 */
package com.evvatix.connectiq_x.simmodel

import com.evvatix.connectiq_x.fontmodel.CiqFont
import java.awt.GraphicsEnvironment
import java.awt.image.BufferedImage
import java.io.File
import kotlin.math.roundToInt
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class Font(val filename: String,
                val name: String,
                @SerialName("size")
                private val specifiedSize: Double? = null,
                val type: String? = null) {
    @Transient var number: Int = 0

    @Transient
    val size: Int = specifiedSize?.roundToInt() ?: sizeFromName(filename) ?: 0

    @Transient
    val ttfFont: java.awt.Font? =
        if (type == "ttf")
            /**
             * Font file loading happens at construction; a missing file gives null, so the width
             * comes from the CiqFont.
             */
            File("/Users/devuser/CIQ/Fonts", "$filename.ttf").takeIf { it.exists() }
                ?.let { java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, it).deriveFont(size.toFloat()) }
        else
            null

    @Transient
    var ciqFont: CiqFont? = null

    val height: Int
        get() = ciqFont?.height ?: size

    fun getWidth(text: String): Int {
        // The image exists only to get a graphics context whose FontRenderContext measures the
        // string.
        val img = BufferedImage(1024, 1024, BufferedImage.TYPE_BYTE_BINARY)
        val ctx = GraphicsEnvironment.getLocalGraphicsEnvironment().createGraphics(img).getFontRenderContext()
        // With neither font available, the width is reported as Int.MAX_VALUE.
        return ttfFont?.getStringBounds(text, ctx)?.width?.roundToInt() ?: ciqFont?.getWidth(text) ?: Int.MAX_VALUE
    }

    fun ciqName(): String? {
        systemNumberFontRegex.matchEntire(name)?.let { result ->
            val no = result.groupValues[1].toInt() - 1
            val suffixes = listOf("MILD", "MEDIUM", "HOT", "THAI_HOT")
            val suffix = suffixes.getOrNull(no) ?: return null
            return "Graphics.FONT_SYSTEM_NUMBER_$suffix"
        }
        val n = name.replace(removeFontRegex, "")
        // "systemTinyFont" loses "Font", becomes "system_Tiny", then "SYSTEM_TINY".
        val s = n.replace(fontRename) { result -> "_" + result.value }.uppercase()
        return "Graphics.FONT_$s"
    }

    companion object {
        private val fontRename = Regex("([A-Z])")
        private val systemNumberFontRegex = Regex("^simExtNumber(\\d)$")
        /**
         * The greedy family group keeps earlier underscores, so "A_1_18BT" gives family "A_1" and
         * size 18.
         */
        private val fontNameRegex = Regex("^(.*)_([1-9][0-9]*)B?T?$")
        private val removeFontRegex = Regex("Font$")

        // Takes the size from the trailing "_<size>" of the file name, scaled for some font families.
        private fun sizeFromName(name: String): Int? {
            val match = fontNameRegex.matchEntire(name) ?: return null
            val (family, size) = match.destructured
            val factor = when(family) {
                "FENIX6_CDPG_ROBOTO" -> 1.5
                "FENIX6_BIONIC_BOLD_NUMBER" -> 2.0
                else -> 1.0
            }
            return (factor * size.toInt()).roundToInt()
        }
    }
}
