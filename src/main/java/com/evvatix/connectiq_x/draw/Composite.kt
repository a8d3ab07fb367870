/*
 * Groups child drawables so that moving the group and writing its XML reach every child. A move
 * shifts the composite's own frames and then moves each child by the same adjusted offset. The
 * composite adds no XML elements of its own; only the drawables in activeDrawables are written, in
 * list order.
 */
package com.evvatix.connectiq_x.draw

import org.w3c.dom.Document
import org.w3c.dom.Element

/** A composite that contains other drawables */
abstract class Composite(val drawables:List<Drawable>): Drawable() {
  override fun onMove(dx:Int, dy:Int) {
    super.onMove(dx, dy)
    drawables.forEach{ it.move(dx, dy) }
  }

  /**
   * Subclasses can narrow this list to limit what is written to XML, but onMove still moves every
   * drawable.
   */
  open val activeDrawables:List<Drawable>
    get() = drawables

  /** Composites do not contribute their own elements */
  override fun appendElements(doc:Document, parent:Element) {}

  override fun appendElements(doc:Document, parent:Element, layoutName:String, debugFrames:Boolean) {
    super.appendElements(doc, parent, layoutName, debugFrames)
    activeDrawables.forEach{ it.appendElements(doc, parent, layoutName, debugFrames) }
  }

  override fun appendFrameElements(doc:Document, parent:Element, layoutName:String) {
    super.appendFrameElements(doc, parent, layoutName)
    activeDrawables.forEach{ it.appendFrameElements(doc, parent, layoutName) }
  }
}
