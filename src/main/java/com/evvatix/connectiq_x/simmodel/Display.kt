/*
 * Serializable display description pairing a location with a shape.
 */
package com.evvatix.connectiq_x.simmodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Display(val location: Location, val shape: Shape) {
    /**
     * Shape constants serialize as the lowercase names "round" and "rectangle".
     */
    enum class Shape {
        @SerialName("round")
        Round,

        @SerialName("rectangle")
        Rectangle,
    }
}
