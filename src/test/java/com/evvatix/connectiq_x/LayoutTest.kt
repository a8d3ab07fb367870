/*
 * Checks Layout and Label against the device data in stubs/devices/stub_round/simulator.json. The
 * first test turns on debugFrames, writes the layout XML into memory and parses it back. It then
 * requires that the ids of drawable elements ending in "_Frame" exist and match the drawable-list
 * ids one for one. The second test checks the height of a resized Label whose text is empty.
 */
package com.evvatix.connectiq_x

import com.evvatix.connectiq_x.draw.Label
import com.evvatix.connectiq_x.draw.Loc
import java.io.ByteArrayOutputStream
import java.io.File
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import org.w3c.dom.Element

class LayoutTest {
    @Test
    fun debugFramesReferenceOneFrameEach() {
        val output = ByteArrayOutputStream()
        Layout(loadSimulatorJson(File("stubs/devices/stub_round/simulator.json"))).apply {
            debugFrames = true
            writeLayoutXml(output)
        }
        val doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(output.toByteArray().inputStream())
        // Collects the id attribute of every element with the given tag, in document order.
        fun ids(tag: String) = doc.getElementsByTagName(tag).let { l -> (0..<l.length).map { (l.item(it) as Element).getAttribute("id") } }
        val references = ids("drawable").filter { it.endsWith("_Frame") }
        assertTrue(references.isNotEmpty())
        // Sorted lists are compared rather than sets, so a frame that appears twice on one side
        // but once on the other fails the test.
        assertEquals(references.sorted(), ids("drawable-list").sorted())
    }

    @Test
    fun labelWithoutTextIsAsTallAsItsFontsAscent() {
        val device = loadSimulatorJson(File("stubs/devices/stub_round/simulator.json"))
        val label = Label(device, "Empty").apply { resize(Loc(0, 0, 100, 100)) }
        // The !! calls make the test throw if the device has no "tiny" font or that font has no
        // ciqFont.
        assertEquals(device.wwFont["tiny"]!!.ciqFont!!.ascent, label.inner.h)
    }
}
