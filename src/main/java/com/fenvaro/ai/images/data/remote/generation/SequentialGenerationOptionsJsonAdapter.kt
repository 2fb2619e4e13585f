/*
 * Reads and writes SequentialGenerationOptions as a one-field JSON object and hands the number
 * itself to Moshi's Int adapter. Writing always emits max_images. Reading collects the value in a
 * nullable local and builds the object only after the whole JSON object has been consumed.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SequentialGenerationOptionsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SequentialGenerationOptions>() {
    /**
     * selectName returns 0 for max_images, its position in this list, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "max_images",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.javaPrimitiveType!!,
        emptySet<Annotation>(),
        "maxImages",
    )

    override fun toJson(writer: JsonWriter, value_: SequentialGenerationOptions?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("max_images")
        intAdapter.toJson(writer, value_.maxImages)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): SequentialGenerationOptions {
        var maxImages: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws here, while an absent key fails only after the
                // loop, through missingProperty.
                0 -> maxImages = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("maxImages", "max_images", reader)
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields never
                    // make the read fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return SequentialGenerationOptions(
            maxImages = maxImages ?: throw Util.missingProperty("maxImages", "max_images", reader),
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(SequentialGenerationOptions)"
}
