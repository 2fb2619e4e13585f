/*
 * Converts AiImageSlot to and from a JSON object whose only known key is "type", read and written
 * through Moshi's primitive int adapter.
 */
package com.fenvaro.ai.images.data.remote.preference

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AiImageSlotJsonAdapter(moshi: Moshi) : JsonAdapter<AiImageSlot>() {

    private val options: JsonReader.Options = JsonReader.Options.of("type")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(),
        "type"
    )

    /**
     * Capacity 33 is the exact length of the result: 21 characters of prefix, 11 of the class name
     * and one closing parenthesis.
     */
    override fun toString(): String =
        StringBuilder(33).append("GeneratedJsonAdapter(").append("AiImageSlot").append(')')
            .toString()

    override fun fromJson(reader: JsonReader): AiImageSlot {
        var type: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An object without "type", such as {}, fails here rather than defaulting to zero.
        return AiImageSlot(type = type ?: throw Util.missingProperty("type", "type", reader))
    }

    override fun toJson(writer: JsonWriter, value: AiImageSlot?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
