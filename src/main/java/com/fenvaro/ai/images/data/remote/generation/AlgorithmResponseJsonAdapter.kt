/*
 * Converts AlgorithmResponse to and from JSON with Moshi. fromJson matches each key against
 * options and reads its value through intAdapter or stringAdapter, while toJson writes both keys
 * in a fixed order through the same adapters. Both fields are required when reading.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AlgorithmResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AlgorithmResponse>() {
    /**
     * The index of each name here is the branch number selectName returns in fromJson, so
     * reordering these strings would swap which field gets which value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status_code", "status_message")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "statusCode")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "statusMessage")
    override fun fromJson(reader: JsonReader): AlgorithmResponse {
        var statusCode: Int? = null
        var statusMessage: String? = null
        reader.beginObject()
        // Keys may arrive in any order, and a repeated key overwrites the value read before it.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> statusCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("statusCode",
          "status_code", reader)

                1 -> statusMessage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("statusMessage",
          "status_message", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key leaves its local null, which becomes a missing-property error here, so
        // {"status_code": 0} fails on status_message.
        return AlgorithmResponse(
            statusCode = statusCode ?: throw Util.missingProperty("statusCode", "status_code",
                reader),
            statusMessage = statusMessage ?: throw Util.missingProperty("statusMessage",
                "status_message", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AlgorithmResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        }
        writer.beginObject()
        writer.name("status_code")
        intAdapter.toJson(writer, value.statusCode)
        writer.name("status_message")
        stringAdapter.toJson(writer, value.statusMessage)
        writer.endObject()
    }

    /**
     * 39 is the exact output length: 21 prefix characters, 17 for the type name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("AlgorithmResponse").append(')')
    }
}
