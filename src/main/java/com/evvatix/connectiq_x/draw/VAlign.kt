/*
 * Lists the vertical placements a label's text can take within its box.
 */
package com.evvatix.connectiq_x.draw

enum class VAlign { Top, Bottom, Center }
