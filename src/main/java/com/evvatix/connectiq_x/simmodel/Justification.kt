/*
 * Maps each text alignment to its Connect IQ Graphics justification constant name.
 */
package com.evvatix.connectiq_x.simmodel

enum class Justification(val ciqName: String) {
    Left("Graphics.TEXT_JUSTIFY_LEFT"),
    Right("Graphics.TEXT_JUSTIFY_RIGHT"),
    Center("Graphics.TEXT_JUSTIFY_CENTER")
}
