/*
 * Parses a JSON resource that maps font names to CiqFont entries into a lookup table. The custom
 * serializer reads the whole top-level object and drops the "devices" key. It decodes each
 * remaining value with the shared lenient Json configuration and wraps any failure with that key's
 * name. Encoding is not supported.
 */
package com.evvatix.connectiq_x.fontmodel

import java.io.InputStream
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromStream

@Serializable(with = CiqFonts.CiqFontsSerializer::class)
data class CiqFonts(val fonts: Map<String, CiqFont>) {
    operator fun get(fontName: String): CiqFont? = fonts[fontName]

    class CiqFontsSerializer : KSerializer<CiqFonts> {
        override val descriptor: SerialDescriptor = buildClassSerialDescriptor("CiqFonts")

        override fun deserialize(decoder: Decoder): CiqFonts {
            // Only JSON input is accepted, because filtering keys needs the raw element tree
            // rather than a field-by-field decode.
            if (decoder !is JsonDecoder) throw SerializationException("unsupported decoder $decoder")
            val el = decoder.decodeJsonElement()
            if (el !is JsonObject) throw SerializationException("unsupported element ${el::class.java} $el")
            return CiqFonts(el.entries.filter { it.key != "devices"}.associate { (k, v) ->
                k to try {
                    json.decodeFromJsonElement(CiqFont.serializer(), v)
                } catch (e: SerializationException) {
                    // The key is added to the message so a bad entry can be found in a large file;
                    // the cause is kept.
                    throw SerializationException("failed $k", e)
                }
            })
        }

        override fun serialize(encoder: Encoder, value: CiqFonts) = throw NotImplementedError()
    }

    companion object {

        /**
         * Decoding tolerates unknown keys, comments, unquoted values and enum names in any case.
         */
        val json = Json {
            ignoreUnknownKeys = true
            isLenient = true
            allowComments = true
            decodeEnumsCaseInsensitive = true
        }

        /**
         * If fonts.json is not on the classpath, the !! throws NullPointerException; use closes
         * the stream after parsing.
         */
        fun loadFontsJson() = object {}::class.java.classLoader.getResourceAsStream("fonts.json")!!.use {
            loadFontsJson(it)
        }

        fun loadFontsJson(input: InputStream): CiqFonts {
            return json.decodeFromStream(CiqFonts.serializer(), input)
        }
    }
}
