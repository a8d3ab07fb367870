package com.evvatix.connectiq_x.draw

import org.w3c.dom.Element

/** Helper to set attributes on an xml element from a location */
fun Element.setAttributes(l:Loc) {
  // Writes the four fields of a Loc as XML attributes.
  setAttribute("x", "${l.x}")
  setAttribute("y", "${l.y}")
  setAttribute("width", "${l.w}")
  setAttribute("height", "${l.h}")
}
