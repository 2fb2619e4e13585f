/*
 * Reads and writes BeautyResponseData as a one-key JSON object, using a String adapter for the
 * image value. Every other key is skipped when reading, and image must be present and non-null.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BeautyResponseDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BeautyResponseData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("image")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "image")
    override fun fromJson(reader: JsonReader): BeautyResponseData {
        var image: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 without consuming an unknown name, so both the name and its
            // value must be skipped. For example, {"image":"x","w":5} yields image x.
            when (reader.selectName(options)) {
                0 -> image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image",
          "image", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object lacking image, such as {}, throws here rather than producing a value.
        return BeautyResponseData(
            image = image ?: throw Util.missingProperty("image", "image", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: BeautyResponseData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        }
        writer.beginObject()
        writer.name("image")
        stringAdapter.toJson(writer, value.image)
        writer.endObject()
    }

    /**
     * 40 = 21 prefix characters + 18 for the type name + 1.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("BeautyResponseData").append(')')
    }
}
