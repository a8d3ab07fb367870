package com.evvatix.connectiq_x.draw

import org.w3c.dom.Document
import org.w3c.dom.Element

/**
 * Base class for all drawable elements that contribute to the layout XML.
 */
abstract class Drawable(var weight:Double = 1.0) {
  // Used to generate unique ids
  companion object {
    /**
     * Shared and never reset, so ids keep counting across every layout made in one run.
     */
    var drawableCounter = 0
    fun Document.createElement(
      tag:String, content:Any?, vararg attrs:Pair<String, Any?>
    ):Element {
      return createElement(tag).apply {
        // Null attribute values are skipped rather than written as "null".
        attrs.forEach { (n, v) -> if (v != null) setAttribute(n, "$v") }
        if (content != null) textContent = content.toString()
      }
    }
  }

  /** The outer frame of the object */
  var outer:Loc = Loc(0, 0, 0, 0)
  var inner:Loc = Loc(0, 0, 0, 0)

  /** A unique identifier for this drawable */
  private val id = "Drawable_${drawableCounter++}"

  /** To allow composites to update their child drawables */
  protected open fun onMove(dx:Int, dy:Int) {}

  /** Move the drawable */
  fun move(dx:Int, dy:Int, x:Int = inner.x, y:Int = inner.y) {
    // Must be computed before the drawables coordinates are updated
    val dx0 = dx + (x - inner.x)
    // With x and y given, the drawable first moves so that inner is placed at (x, y) and then
    // shifts by dx, dy; the defaults leave only the shift.
    val dy0 = dy + (y - inner.y)
    outer = outer.move(dx0, dy0)
    inner = inner.move(dx0, dy0)
    // Children receive the combined offset, so they move exactly as far as this drawable.
    onMove(dx0, dy0)
  }

  /** Resize the drawable to fit into the given outer frame */
  abstract fun resize(outer:Loc)

  /** Create the XML elements of this drawable */
  abstract fun appendElements(doc:Document, parent:Element)

  /** Append the elements and, if requested, a <drawable> reference to the debug frame */
  open fun appendElements(doc:Document, parent:Element, layoutName:String, debugFrames:Boolean) {
    // Default: just append elements to XML
    appendElements(doc, parent)
    // This id must match the one made in appendFrameElements, or the reference points nowhere.
    if (debugFrames) {
      parent.appendChild(
        doc.createElement("drawable", null, "id" to "${layoutName}_${id}_Frame")
      )
    }
  }

  /** A <drawable-list> for debugging that draws a frame for the drawable */
  open fun appendFrameElements(doc:Document, parent:Element, layoutName:String) {
    val element = doc.createElement("drawable-list").apply {
      setAttribute("id", "${layoutName}_${id}_Frame")
    }
    element.appendChild(doc.createElement("shape").apply {
      // The frame is drawn 2 pixels lower than the inner area.
      setAttributes(inner.move(dy = 2))
      setAttribute("type", "rectangle")
      setAttribute("color", "Gfx.COLOR_TRANSPARENT")
      setAttribute("border_width", "1")
      setAttribute("border_color", "Gfx.COLOR_RED")
    })
    parent.appendChild(element)
  }

}
