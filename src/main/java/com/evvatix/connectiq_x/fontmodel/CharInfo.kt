/*
 * Holds one glyph's serializable metrics; the character property is serialized under the key
 * "char".
 */
package com.evvatix.connectiq_x.fontmodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CharInfo(
    val code: Int,
    @SerialName("char")
    val character: Char,
    val width: Int,
    val glyphAscent: Int,
    val glyphDescent: Int,
)
