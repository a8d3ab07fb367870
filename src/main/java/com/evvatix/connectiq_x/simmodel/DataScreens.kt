/*
 * Wraps the serialized "datafields" list as the DataScreen entries it holds.
 */
package com.evvatix.connectiq_x.simmodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DataScreens(@SerialName("datafields") val dataScreens: List<DataScreen>)
