/*
 * Fits one text label inside a given box and writes it as a "label" XML element. resize picks the
 * largest font that fits the box for the example string, measures that string, and places the
 * inner box according to the horizontal and vertical alignment. appendElements then reads that
 * inner box and the chosen font, so resize must run before it.
 */
package com.evvatix.connectiq_x.draw

import com.evvatix.connectiq_x.simmodel.Device
import com.evvatix.connectiq_x.simmodel.Font
import com.evvatix.connectiq_x.simmodel.Justification
import org.w3c.dom.Document
import org.w3c.dom.Element

class Label(
    val device: Device,
    val id: String,
    val text: String = "",
    val example: String = text,
    val hAlign: Justification = Justification.Left,
    val fontOverride: List<Font> = emptyList(),
    val vAlign: VAlign = VAlign.Center,
    weight: Double = 1.0
) : Drawable(weight) {
    /**
     * Until resize runs, this is the first override font or the device default.
     */
    private var font = fontOverride.getOrNull(0) ?: device.wwFont.default

    override fun resize(outer: Loc) {
        this.outer = outer

        // Sizing uses example rather than text, so the font and box fit the sample string even
        // when the real text differs.
        font = device.wwFont.maxForWidth(outer.w, outer.h, example, fontOverride)
        // Without a ciqFont, the width falls back to the whole outer width and the height falls
        // back to the font size.
        val textWidth = font.ciqFont?.getWidth(example) ?: outer.w
        val textHeight = font.ciqFont?.getHeight(example) ?: font.size
        val innerX = when (hAlign) {
            // With outer x=10, w=100 and textWidth 40, Right gives x 70 and Center gives x 40.
            Justification.Right -> outer.x2 - textWidth
            Justification.Left -> outer.x
            Justification.Center -> outer.x + (outer.w - textWidth) / 2
        }
        val innerY = when (vAlign) {
            VAlign.Top -> outer.y
            VAlign.Center -> outer.y + (outer.h - textHeight) / 2
            VAlign.Bottom -> outer.bottomRight.y - textHeight
        }
        inner = Loc(innerX, innerY, textWidth, textHeight)
    }

    override fun appendElements(doc: Document, parent: Element) {
        parent.appendChild(
            doc.createElement(
                "label", null,
                "id" to id,
                "text" to text,
                "x" to when(hAlign) {
                    // The x attribute is the anchor that matches the justification: the right
                    // edge, the left edge or the midpoint of the inner box.
                    Justification.Right -> inner.bottomRight.x
                    Justification.Left -> inner.x
                    Justification.Center -> inner.center.x
                },
                "y" to inner.y,
                "justification" to hAlign.ciqName,
                "font" to font.ciqName(),
            )
        )
    }
}
