/*
 * Serializable box; constructor order is height, width, then x, y.
 */
package com.evvatix.connectiq_x.simmodel

import kotlinx.serialization.Serializable

@Serializable
data class Location(val height: Int, val width: Int, val x: Int, val y: Int)
