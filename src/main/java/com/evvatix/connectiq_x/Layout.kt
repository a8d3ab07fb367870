/*
 * Generates a device's layout resources as an XML document. The document holds a JSON map from
 * field size strings to layout names, plus one layout element for each distinct layout name.
 * createLayoutXml builds the DOM by embedding the createLayoutJson output and then calling
 * appendLayoutChildren once per layout name found across the data screens. appendLayoutChildren
 * sizes Label and Table drawables to the field and lets each one append its own elements.
 * writeLayoutXml serializes the result, so set debugFrames before calling it.
 */
package com.evvatix.connectiq_x

import com.evvatix.connectiq_x.draw.Drawable
import com.evvatix.connectiq_x.draw.Label
import com.evvatix.connectiq_x.draw.Loc
import com.evvatix.connectiq_x.draw.Table
import com.evvatix.connectiq_x.draw.VAlign
import com.evvatix.connectiq_x.draw.setAttributes
import com.evvatix.connectiq_x.simmodel.Device
import com.evvatix.connectiq_x.simmodel.Field
import com.evvatix.connectiq_x.simmodel.Justification
import java.io.OutputStream
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.w3c.dom.Document
import org.w3c.dom.Element

class Layout(private val device: Device){
    /**
     * When true, each drawable also appends frame elements to the parent resources element, and
     * appendElements receives the flag as well.
     */
    var debugFrames = false
    @Serializable
    private data class JsonLayout(
        val layout: String
    )

    /**
     * putIfAbsent keeps the first layout name seen for each size string, so later fields of the
     * same size never change the mapping; a field with a null layoutName throws.
     */
    fun createLayoutJson(): String {
        val sizeName = buildMap<String, JsonLayout>{
            for (field in device.fields) {
                val sizeString = field.sizeString
                val layoutName = field.layoutName!!
                putIfAbsent(sizeString, JsonLayout(layoutName))
            }
        }
        return json.encodeToString(sizeName)
    }

    /**
     * Every attribute value and the text content are written using toString.
     */
    private fun createParam(doc: Document, content: Any, vararg attrs: Pair<String, Any>): Element {
        val param = doc.createElement("param")
        for((key, value) in attrs)
            param.setAttribute(key, value.toString())
        param.textContent = content.toString()
        return param
    }

    /**
     * Emits the x, y, width and height params in that order.
     */
    private fun setParams(target: Element, doc: Document, l: Loc) {
        target.appendChild(createParam(doc, l.x, "name" to "x"))
        target.appendChild(createParam(doc, l.y, "name" to "y"))
        target.appendChild(createParam(doc, l.w, "name" to "width"))
        target.appendChild(createParam(doc, l.h, "name" to "height"))
    }

    private fun appendLayoutChildren(doc: Document, parent: Element, field: Field) {
        val layout = doc.createElement("layout").apply {
            setAttribute("id", field.layoutName)
        }
        doc.createElement("drawable").also{ light ->
            light.setAttribute("id", "BackgroundLight")
            light.setAttribute("visible", "false")
        }.also(layout::appendChild)
        doc.createElement("drawable").also{ dark ->
            dark.setAttribute("id", "BackgroundDark")
            dark.setAttribute("visible", "false")
        }.also(layout::appendChild)

        val drawables = mutableListOf<Drawable>()

        // Works in field-local coordinates: the origin is zeroed and the height is trimmed by 3.
        var loc = Loc(field.location).copy(x=0,y=0)
        loc = loc.copy(h=loc.h-3)

        // Name label
        val labelFont = device.wwFont["tiny"]!!
        Label(device, "TitleLabel", "@Strings.FieldName", "Glucose",
            Justification.Center, listOf(labelFont), VAlign.Top).also {
            // The title is sized to the whole area; its inner height later decides where the
            // content starts.
            it.resize(loc)
        }.also(drawables::add)

        // Connection label at the end.
        Label(device, "ConnectedLabel", "D",
            hAlign = Justification.Right,
            fontOverride = listOf("small").mapNotNull{ device.wwFont[it] },
            vAlign = VAlign.Top).also {
            drawables.add(it)
            // Shares the title's top row, but its box is narrowed by 2 so the right-aligned text
            // sits inside the edge.
            it.resize(loc.move(dw = -2))
        }

        // Now the actual content.
        loc = loc.move(dy=drawables.first().inner.h, dh=-drawables.first().inner.h)

        // A graph is added only when the space left is taller than a third of the display. With a
        // display height of 240 and loc.h of 120, the graph takes y+60 with h 60 and the labels
        // keep the top 60.
        if(loc.h > device.display.location.height / 3) {
            val graph = doc.createElement("drawable").apply {
                setAttribute("id", "DateValueGraph")
                setAttribute("class", "Shared.Graph")
                setParams(this, doc, loc.move(dy = loc.h/2).copy(h=loc.h/2))
            }
            layout.appendChild(graph)
            loc = loc.copy(h=loc.h/2)
        }
        // Content areas shorter than 75 use the bare glucose label and drop the unit label.
        val tiny = loc.h < 75
        // Glucose and the extra labels.
        val glucoseFonts = listOf("numberHot", "numberMild", "numberMedium", "large")
            .mapNotNull { device.wwFont[it] }
        val glucoseLabel = Label(device, "GlucoseLabel", "--", "222", Justification.Right, glucoseFonts, VAlign.Top, 0.7)
        val unitLabel = Label(device, "GlucoseUnitLabel", "mgdl", "mmgll", Justification.Right, vAlign = VAlign.Top, weight = 0.3)
        val glucose = if(tiny) glucoseLabel else Table(1, 2, listOf(glucoseLabel, unitLabel), yInnerMargin=1)
        glucose.weight = 0.45
        // A wide area gets a 2x2 grid of extra labels, otherwise a single column of 4; w=200, h=60
        // gives 100 > 60, so 2x2.
        val (cols, rows) = if(loc.w/2>loc.h) 2 to 2 else 1 to 4
        val extra = createExtraLabels(device, cols, rows)
        extra.weight = 0.55
        Table(2, 1, listOf(glucose, extra), listOf(1)).apply {
            resize(loc)
        }.also(drawables::add)

        // Elements are appended in list order: title, connection label, then the content table.
        for(drawable in drawables) {
            drawable.appendElements(doc, layout, field.layoutName!!, debugFrames=debugFrames)
            if (debugFrames) drawable.appendFrameElements(doc, parent, field.layoutName!!)
        }

        /**
         * Hidden text area at the bottom of the field, used to display errors.
         */
        val errorHeight = if(loc.w < device.display.location.width) 2*labelFont.height + 5 else labelFont.height + 5
        // Anchored to the bottom of loc, which sits above the graph when one was added, because
        // loc was halved.
        val errorLoc = loc.copy(y=loc.y+loc.h-errorHeight, h=errorHeight)

        doc.createElement("text-area").apply {
            setAttribute("id", "ErrorLabel")
            setAttributes(errorLoc)
            setAttribute("font", "Graphics.FONT_TINY")
            setAttribute("justification", "Graphics.TEXT_JUSTIFY_LEFT")
            setAttribute("visible", "false")
        }.also(layout::appendChild)

        parent.appendChild(layout)
    }

    /**
     * Builds four data labels and arranges them as a cols by rows Table, so cols*rows is 4 for
     * both callers.
     */
    private fun createExtraLabels(device: Device, cols: Int, rows: Int): Drawable {
        val fonts = listOf("tiny", "small")
            .mapNotNull { device.wwFont[it] }
        fun mkLabel(i: Int, text: String, example: String, w: Double) = Label(
            device,
            "Data${i}Label", text, example,
            Justification.Right,
            fonts,
            VAlign.Top,
            w
        )
        val extras = listOf(
            mkLabel(1, "-", "+8.88", 1.8),
            mkLabel(2, "-", "8.88", 1.3),
            mkLabel(3, "iob -", "iob -1.5", 1.0),
            mkLabel(4, "-", "S100%", 1.0))
        return Table(cols, rows, extras)
    }

    private fun createLayoutXml(): Document {
        val doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
        val root = doc.createElement("resources")
        doc.appendChild(root)
        val jsonData = doc.createElement("jsonData").apply {
            setAttribute("id", "Layouts")
            // Indents the pretty-printed JSON by six spaces and ends with four spaces so it lines
            // up inside the indented XML.
            textContent = "\n" + createLayoutJson().prependIndent("      ") + "\n    "
        }
        root.appendChild(jsonData)
        // Fields on several screens can share a layout name; this set ensures each layout is
        // emitted only once.
        val emittedFields = mutableSetOf<String>()
        for(screen in device.dataScreens) {
            for (field in screen.fields) {
                if (field.layoutName !in emittedFields) {
                    this.appendLayoutChildren(doc, root, field)
                    emittedFields.add(field.layoutName!!)
                }
            }
        }
        return doc
    }

    fun writeLayoutXml(output: OutputStream){
        // The "indent" key is the standard output property, so the XML is written with line
        // breaks.
        val trans = TransformerFactory.newDefaultInstance().newTransformer()
        trans.setOutputProperty("indent", "yes")
        trans.transform(DOMSource(createLayoutXml()), StreamResult(output))
    }

    companion object {
        /**
         * Shared by all instances; pretty-prints with a two-space indent, which createLayoutXml
         * then shifts further.
         */
        val json = Json {
            prettyPrint = true
            prettyPrintIndent = "  "
        }
    }
}
