/*
 * Serializable data screen holding a name, a border flag, fields and an optional mutable field
 * number.
 */
package com.evvatix.connectiq_x.simmodel

import kotlinx.serialization.Serializable

@Serializable
data class DataScreen(
    val name: String,
    val drawBorders: Boolean = false,
    val fields: List<Field>,
    var fieldNo: Int? = null)
