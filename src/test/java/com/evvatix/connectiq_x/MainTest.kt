/*
 * Runs main end to end on device folders under stubs/devices and checks the layout.xml it writes.
 * It also checks how parse reports bad --output values. The run helper writes into a fresh temp
 * directory and parses resources-<device>/layout.xml. It reads the jsonData element as a JSON
 * object and requires all six labels inside every layout element. The device tests compare the
 * layout ids in document order, and the map from each jsonData key to its "layout" value.
 */
package com.evvatix.connectiq_x

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.io.path.createTempDirectory
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.w3c.dom.Element

class MainTest {
    /** Runs main on one stand-in device; returns the jsonData map and the layout ids in order. */
    private fun run(device: String): Pair<Map<String, String>, List<String>> {
        val out = createTempDirectory().toFile()
        main(arrayOf("--devices=stubs/devices", "--output=$out", device))
        val doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(File(out, "resources-$device/layout.xml")).also { out.deleteRecursively() }
        // Only the first jsonData element is read.
        val json = Json.parseToJsonElement(doc.getElementsByTagName("jsonData").item(0).textContent).jsonObject
        val layouts = doc.getElementsByTagName("layout").let { l -> (0..<l.length).map { l.item(it) as Element } }
        for (layout in layouts) {
            // The "*" tag matches every descendant of the layout at any depth, so labels nested in
            // other elements still count.
            val ids = layout.getElementsByTagName("*").let { l -> (0..<l.length).map { (l.item(it) as Element).getAttribute("id") } }
            assertTrue(ids.containsAll(listOf("TitleLabel", "ConnectedLabel", "GlucoseLabel", "Data1Label", "Data2Label", "ErrorLabel")), "$ids")
        }
        // The !! fails the run if any jsonData entry lacks a "layout" field.
        return json.mapValues { it.value.jsonObject["layout"]!!.jsonPrimitive.content } to layouts.map { it.getAttribute("id") }
    }

    @Test
    fun roundDevice() {
        val (sizes, ids) = run("stub_round")
        // Nine layouts appear here, but the map below has eight keys, because two layouts share
        // one size key.
        assertEquals(listOf("L1", "L2_Top", "L2_Bot", "L3A_Top", "L3A_Mid", "L3A_Bot", "L3B_Top", "L3B_Bot_L", "L3B_Bot_R"), ids)
        // L3B_Top has the size of L2_Top, which came first.
        assertEquals(mapOf("L_260x260_15" to "L1", "L_260x130_7" to "L2_Top", "L_260x130_13" to "L2_Bot",
            "L_260x87_7" to "L3A_Top", "L_260x86_5" to "L3A_Mid", "L_260x87_13" to "L3A_Bot",
            "L_130x130_9" to "L3B_Bot_L", "L_130x130_12" to "L3B_Bot_R"), sizes)
    }

    @Test
    fun rectangleDevice() {
        val (sizes, ids) = run("stub_rect")
        assertEquals(listOf("Rect_1_1", "Rect_1_2", "Rect_2_25", "Rect_2_15"), ids)
        // Each of the four layouts has its own key here, so every layout id appears in the map.
        assertEquals(mapOf("L_240x400_0" to "Rect_1_1", "L_240x200_0" to "Rect_1_2",
            "L_120x160_0" to "Rect_2_25", "L_120x240_0" to "Rect_2_15"), sizes)
    }

    @Test
    fun invalidArgumentsArePrintedAndTheRunGoesOn() {
        val file = File.createTempFile("output", ".txt")
        // Each case maps its arguments to the text expected after "Invalid arguments ".
        val cases = mapOf(
            arrayOf("dev") to "--output not set",
            arrayOf("--output=$file.missing", "dev") to "$file.missing does not exist",
            arrayOf("--output=$file", "dev") to "$file not a directory")
        val stdout = System.out
        for ((args, message) in cases) {
            val printed = ByteArrayOutputStream()
            System.setOut(PrintStream(printed))
            // System.out is restored in finally, so a throwing parse cannot leave later test
            // output captured.
            val devices = try { parse(args, Arg("output")) } finally { System.setOut(stdout) }
            assertEquals("Invalid arguments $message", printed.toString().trim())
            // Even after the error is printed, parse still returns the device name, without the
            // --output argument.
            assertEquals(listOf("dev"), devices)
        }
        file.delete()
    }
}
