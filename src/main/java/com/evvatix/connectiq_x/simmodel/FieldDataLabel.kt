/*
 * Describes a label's font, justification, x/y position and optional width.
 */
package com.evvatix.connectiq_x.simmodel

import kotlinx.serialization.Serializable

/**
 * Input without a width still decodes, leaving it null.
 */
@Serializable
data class FieldDataLabel(
    val font: String,
    val justification: Justification,
    val width: Int? = null,
    val x: Int,
    val y: Int)
