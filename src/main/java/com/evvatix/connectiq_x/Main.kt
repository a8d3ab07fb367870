/*
 * Turns simulator device descriptions into layout XML resources. main reads the --name=value
 * options first, then treats every other argument as a device folder name. For each device it
 * reads that folder's simulator.json into a Device and writes resources-<device>/layout.xml under
 * the output folder through Layout. Loading also gives every data field a layout name chosen by
 * the display shape, and attaches font data looked up by each font's filename.
 */
package com.evvatix.connectiq_x

import com.evvatix.connectiq_x.fontmodel.CiqFonts
import com.evvatix.connectiq_x.simmodel.Device
import com.evvatix.connectiq_x.simmodel.Display
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import kotlin.math.roundToInt
import kotlin.system.exitProcess

val devicesDir = Arg("devices")

val outputDir = Arg("output")

/**
 * Sets each Arg whose name matches a --name=value argument; if a name repeats, the last value
 * wins. It returns the arguments that do not match that form, in their order.
 */
fun parse(args: Array<String>, vararg argDefs: Arg): List<String> {
  val argRegex = """--([\w-]*)=(.*)""".toRegex()
  args.forEach {
    argRegex.matchEntire(it)?.let { m ->
      val name = m.groups[1]
      val value = m.groups[2]
      argDefs.filter { it.name == name!!.value }.forEach { it.value = value!!.value }
    }
  }

  // Invalid arguments are only printed here; main stops on those it cannot run with.
  argDefs.mapNotNull { it.validate() }.forEach { println("Invalid arguments $it") }
  return args.filter { !argRegex.matches(it) }
}

fun main(args: Array<String>) {
  val devices = parse(args, devicesDir, outputDir)
  // A missing output folder is made below.
  if (outputDir.value == null || devicesDir.validate() != null) exitProcess(1)

  devices.forEach { dev ->
    println("Transforming $dev")
    val device = loadSimulatorJson(File("${devicesDir.value}/$dev/simulator.json"))

    File(outputDir.get(), "resources-$dev").let { dir ->
      if (!dir.exists()) {
        dir.mkdirs()
      }
      FileOutputStream(File(dir, "layout.xml")).use { output ->
        Layout(device).apply {
          debugFrames = false
          writeLayoutXml(output)
        }
      }
    }
  }
}

fun loadSimulatorJson(input: InputStream): Device {
  val format =
    Json {
      // These settings let simulator.json contain unknown keys, comments, relaxed syntax and enum
      // values in any letter case.
      ignoreUnknownKeys = true
      isLenient = true
      allowComments = true
      decodeEnumsCaseInsensitive = true
    }
  return format.decodeFromStream(Device.serializer(), input).also { device ->
    assignLayoutNames(device)
    val ciqFonts = CiqFonts.loadFontsJson()
    device.wwFont.fonts.forEach { font ->
      font.ciqFont = ciqFonts[font.filename]
    }
  }
}

fun loadSimulatorJson(file: File): Device {
  return FileInputStream(file).use { loadSimulatorJson(it) }
}

/**
 * Counts data screens by how many fields they have, and numbers screens within each count. Screens
 * with 1, 2 and 2 fields give the map {1=1, 2=2} and fieldNo values 1, 1 and 2.
 */
fun countDataFields(device: Device): Map<Int, Int> {
  val result = mutableMapOf<Int, Int>()
  device.dataScreens.forEach { df ->
    val c = df.fields.size
    result[c] = result.getOrDefault(c, 0) + 1
    df.fieldNo = result[c]
  }
  return result
}

fun assignLayoutNamesRound(device: Device) {
  val fieldCountVariants = countDataFields(device)
  device.dataScreens.forEach { df ->
    df.fields.forEach { f ->
      val s = "L${df.fields.size}"
      val c = fieldCountVariants[df.fields.size]

      // A letter is added only when several screens share a field count. The second of two 2-field
      // screens becomes "L2B", while a lone 1-field screen stays "L1".
      val t = if (c == null || c != 1) ('A' + df.fieldNo!! - 1).toString() else ""
      val o = f.obscurityName
      f.layoutName = "$s$t$o"
    }
  }
}

fun assignLayoutNamesRectangle(device: Device) {
  val deviceWidth = device.display.location.width
  val deviceHeight = device.display.location.height

  device.dataScreens.forEach { df ->
    df.fields.forEach { f ->
      val horiz = (1.0 * deviceWidth / f.location.width).roundToInt()
      // Works in half steps so that layouts with a half row can be told apart. For a 240x240
      // display and a 120x96 field, horiz is 2 and vert2 is 5, giving "Rect_2_25".
      val vert2 = (2.0 * deviceHeight / f.location.height).roundToInt()
      val t = if (vert2 % 2 == 0) "" else "5"
      f.layoutName = "Rect_${horiz}_${vert2 / 2}$t"
    }
  }
}

fun assignLayoutNames(device: Device) {
  when (device.display.shape) {
    Display.Shape.Round -> assignLayoutNamesRound(device)
    Display.Shape.Rectangle -> assignLayoutNamesRectangle(device)
  }
}
