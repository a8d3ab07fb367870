/*
 * Serializable device layout model whose serialized key "datafields" fills dataScreens.
 */
package com.evvatix.connectiq_x.simmodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeviceLayout(
    @SerialName("datafields") val dataScreens: DataScreens,
)
