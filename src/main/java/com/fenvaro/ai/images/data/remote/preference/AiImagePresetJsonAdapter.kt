/*
 * Converts AiImagePreset to and from a JSON object with the string keys "preview" and "prompt",
 * using one string adapter for both. Reading walks the object key by key and keeps the last value
 * seen for each key. It builds the preset only after the object closes. Writing emits both keys in
 * a fixed order.
 */
package com.fenvaro.ai.images.data.remote.preference

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AiImagePresetJsonAdapter(moshi: Moshi) : JsonAdapter<AiImagePreset>() {

    /**
     * The position of each name is the number selectName returns below: 0 for "preview", 1 for
     * "prompt", and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("preview", "prompt")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "preview"
    )

    override fun toString(): String =
        StringBuilder(35).append("GeneratedJsonAdapter(").append("AiImagePreset").append(')')
            .toString()

    override fun fromJson(reader: JsonReader): AiImagePreset {
        var preview: String? = null
        var prompt: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key present with a JSON null value throws here. A key never seen throws
                // missingProperty when the preset is built, so the two errors tell a null value
                // apart from an absent key.
                0 -> preview = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("preview", "preview", reader)
                1 -> prompt = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("prompt", "prompt", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return AiImagePreset(
            preview = preview ?: throw Util.missingProperty("preview", "preview", reader),
            prompt = prompt ?: throw Util.missingProperty("prompt", "prompt", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AiImagePreset?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("preview")
        stringAdapter.toJson(writer, value.preview)
        writer.name("prompt")
        stringAdapter.toJson(writer, value.prompt)
        writer.endObject()
    }
}
