/*
 * Deserializes a device, then derives its ww font plus the screens and fields of the first layout.
 */
package com.evvatix.connectiq_x.simmodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Device(
    val display: Display,
    val image: String,
    val fonts: List<Fonts>,
    @SerialName("layouts") val deviceLayouts: List<DeviceLayout>
) {
    /**
     * Computed once during construction, which throws NoSuchElementException if no font's fontSet
     * is ww.
     */
    val wwFont:Fonts = fonts.first { it.fontSet == "ww" }
    /**
     * Only the first layout is read; an empty layout list throws on access.
     */
    val dataScreens: List<DataScreen>
        get() =
            deviceLayouts[0].dataScreens.dataScreens
    val fields: List<Field> get() = dataScreens.map { it.fields }.flatten()
}
