package com.evvatix.connectiq_x.simmodel

import kotlinx.serialization.Serializable

@Serializable
data class Field(
    val data: FieldDataLabel,
    val label: FieldDataLabel? = null,
    val labelDisabled: Boolean = false,
    val location: Location,
    val obscurity: List<Obscurity>,
    var layoutName: String? = null
) {
    /**
     * Each entry's value is its own bit (Left 1, Top 2, Right 4, Bottom 8), so summing distinct
     * sides gives a unique mask.
     */
    @Suppress("EnumEntryName")
    enum class Obscurity(val value: Int) {
        Left(1),
        Right(4),
        Top(2),
        Bottom(8)
    }

    /**
     * Maps the mask to a suffix, for example Left plus Top gives 3 and "_Top_L". Masks not listed
     * throw, including a duplicated Left, which sums to 2.
     */
    val obscurityName: String
        get() = when(obscurityFlag) {
            0 -> ""
            1 -> "_Mid_L"
            3 -> "_Top_L"
            4 -> "_Mid_R"
            5 -> "_Mid"
            6 -> "_Top_R"
            7 -> "_Top"
            9 -> "_Bot_L"
            12 -> "_Bot_R"
            13 -> "_Bot"
            15 -> ""
            else -> throw IllegalArgumentException(obscurity.toString())
        }

    // Bit mask of the obscured sides.
    val obscurityFlag get() = obscurity.sumOf { it.value }
    /**
     * For width 100, height 50 and Left plus Top this gives "L_100x50_3".
     */
    val sizeString get() = "L_" +
            "${location.width}x${location.height}_$obscurityFlag"
}
