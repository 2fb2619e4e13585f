/*
 * Converts GenerateImageData to and from JSON with Moshi. fromJson reads url and b64_json through
 * a nullable String adapter, size through a String adapter whose null result is rejected, and
 * error through a nullable GenerateImageError adapter. Only size must be present. toJson writes
 * all four keys in a fixed order.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GenerateImageDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GenerateImageData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url", "b64_json", "size", "error")
    /**
     * Shared by url and b64_json, so a JSON null and an absent key both leave the field null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "url")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "size")
    private val nullableGenerateImageErrorAdapter: JsonAdapter<GenerateImageError?> =
            moshi.adapter(GenerateImageError::class.java, emptySet(), "error")
    override fun fromJson(reader: JsonReader): GenerateImageData {
        var url: String? = null
        var base64String: String? = null
        var size: String? = null
        var error: GenerateImageError? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> url = nullableStringAdapter.fromJson(reader)
                1 -> base64String = nullableStringAdapter.fromJson(reader)
                2 -> size = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size",
          "size", reader)

                3 -> error = nullableGenerateImageErrorAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only size can fail at this point, so {"size":"256x256"} on its own gives url,
        // base64String and error all null.
        return GenerateImageData(
            url = url,
            base64String = base64String,
            size = size ?: throw Util.missingProperty("size", "size", reader),
            error = error
        )
    }

    override fun toJson(writer: JsonWriter, value: GenerateImageData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        }
        writer.beginObject()
        writer.name("url")
        // A null url reaches the writer as a JSON null. Whether the name and the null appear in
        // the output depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("b64_json")
        nullableStringAdapter.toJson(writer, value.base64String)
        writer.name("size")
        stringAdapter.toJson(writer, value.size)
        writer.name("error")
        nullableGenerateImageErrorAdapter.toJson(writer, value.error)
        writer.endObject()
    }

    /**
     * 39 = 21 + 17 + 1 characters.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("GenerateImageData").append(')')
    }
}
