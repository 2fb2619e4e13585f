/*
 * Converts BeautyResponse to and from JSON with Moshi, and hands the nested data object to a
 * BeautyResponseData adapter from the same Moshi instance. fromJson collects each of the five keys
 * into a local as it appears, in any order, and builds the response only after the object is
 * closed. toJson writes the keys back in a fixed order. All five fields are required and non-null,
 * so one absent or null value fails the whole parse.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BeautyResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BeautyResponse>() {
    /**
     * Indexes 0 to 4 here line up with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "data", "message", "request_id",
            "time_elapsed")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "code")
    /**
     * Parsing the data value passes the nested object to this adapter, so its own rules, including
     * the required image, apply inside this parse.
     */
    private val beautyResponseDataAdapter: JsonAdapter<BeautyResponseData> =
            moshi.adapter(BeautyResponseData::class.java, emptySet(), "data")
    /**
     * This one String adapter is shared by message, request_id and time_elapsed.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "message")
    override fun fromJson(reader: JsonReader): BeautyResponse {
        var code: Int? = null
        var data: BeautyResponseData? = null
        var message: String? = null
        var requestId: String? = null
        var timeElapsed: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
          reader)

                // Errors for this field name the property data_, not data.
                1 -> data = beautyResponseDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
          "data", reader)

                2 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
          "message", reader)

                3 -> requestId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId",
          "request_id", reader)

                4 -> timeElapsed = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeElapsed",
          "time_elapsed", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each required local is checked in argument order, so when both code and message are
        // absent the error reports code.
        return BeautyResponse(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            data = data ?: throw Util.missingProperty("data_", "data", reader),
            message = message ?: throw Util.missingProperty("message", "message", reader),
            requestId = requestId ?: throw Util.missingProperty("requestId", "request_id",
                reader),
            timeElapsed = timeElapsed ?: throw Util.missingProperty("timeElapsed", "time_elapsed",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: BeautyResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value.code)
        writer.name("data")
        beautyResponseDataAdapter.toJson(writer, value.data)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("request_id")
        stringAdapter.toJson(writer, value.requestId)
        writer.name("time_elapsed")
        stringAdapter.toJson(writer, value.timeElapsed)
        writer.endObject()
    }

    /**
     * 36 = 21 + 14 + 1 characters.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("BeautyResponse").append(')')
    }
}
