/*
 * Converts ImageEnhanceResponse to and from a JSON object with the keys code, data, message,
 * request_id, status and time_elapsed. Three delegate adapters built in init cover all six
 * properties, and the order of the options table fixes the index selectName yields for each key.
 * fromJson collects values in any order, skips unknown keys and builds the object only after the
 * closing brace, so every key is required and none may be null. toJson writes the same six keys in
 * table order.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * A `JsonAdapter` for [ImageEnhanceResponse].
 *
 * This is a generated class from the Moshi library that is used to serialize and deserialize Kotlin
 * objects to and from JSON.
 *
 * @param moshi The Moshi instance to use for serialization and deserialization.
 */
class ImageEnhanceResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ImageEnhanceResponse>() {
    // JsonAdapter for `code`
    private val intAdapter: JsonAdapter<Int>
    // JsonAdapter for `responseData`
    private val responseDataAdapter: JsonAdapter<ResponseData>
    // JsonAdapter for `message`
    private val stringAdapter: JsonAdapter<String>

    /**
     * A `JsonReader.Options` for the fields of [ImageEnhanceResponse].
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code",
        "data",
        "message",
        "request_id",
        "status",
        "time_elapsed")

    init {
        val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
                emptySet(), "code")
        this.intAdapter = intAdapter

        val responseDataAdapter: JsonAdapter<ResponseData> = moshi.adapter(ResponseData::class.java, emptySet(), "responseData")
        this.responseDataAdapter = responseDataAdapter
        val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
                emptySet(), "message")
        this.stringAdapter = stringAdapter

    }

    /**
     * 42 is the exact result length: 21 for the prefix, 20 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ImageEnhanceResponse").append(')') }

    /**
     * Every local starts null and no mask is kept, since no property has a default; a null left
     * after the loop means the key never appeared.
     */
    override fun fromJson(reader: JsonReader): ImageEnhanceResponse {
        var code: Int? = null
        var responseData: ResponseData? = null
        var message: String? = null
        var requestId: String? = null
        var status: Int? = null
        var timeElapsed: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    code = this.intAdapter.fromJson(reader)
                    if (code == null) {
                        // JSON null for a present key fails at once with unexpectedNull rather
                        // than waiting for the missing-key check below.
                        throw unexpectedNull("code", "code", reader)
                    }
                }
                1 -> {
                    // An exception thrown inside the nested adapter, such as a missing
                    // algorithm_base_resp, propagates out of this call unchanged.
                    responseData = this.responseDataAdapter.fromJson(reader)
                    if (responseData == null) {
                        throw unexpectedNull(
                                "responseData", "data", reader)
                    }
                }
                2 -> {
                    message = this.stringAdapter.fromJson(reader)
                    if (message == null) {
                        throw unexpectedNull("message", "message",
                                reader)
                    }
                }

                3 -> {
                    requestId = this.stringAdapter.fromJson(reader)
                    if (requestId == null) {
                        throw unexpectedNull("requestId",
                            "request_id", reader)
                    }
                }
                4 -> {
                    status = this.intAdapter.fromJson(reader)
                    if (status == null) {
                        throw unexpectedNull("status",
                            "status", reader)
                    }
                }
                5 -> {
                    timeElapsed = this.stringAdapter.fromJson(reader)
                    if (timeElapsed == null) {
                        throw unexpectedNull("timeElapsed",
                                "time_elapsed", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Each elvis throws missingProperty for an absent key; arguments are evaluated in order,
        // so when several keys are missing the error names the first of them, code before data and
        // so on.
        return ImageEnhanceResponse(
            code = code ?: throw missingProperty("code", "code",
                    reader),
            responseData = responseData ?: throw
            missingProperty("responseData", "data", reader),
            message = message ?: throw missingProperty("message",
                "message", reader),
            requestId = requestId ?: throw missingProperty("requestId",
                "request_id", reader),
            status = status ?: throw missingProperty("status",
                "status", reader),
            timeElapsed = timeElapsed ?: throw missingProperty("timeElapsed",
                "time_elapsed", reader))
    }

    /**
     * Writes all six keys in table order; a null value throws, so callers holding a nullable
     * response must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: ImageEnhanceResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        this.intAdapter.toJson(writer, value.code)
        writer.name("data")
        this.responseDataAdapter.toJson(writer, value.responseData)
        writer.name("message")
        this.stringAdapter.toJson(writer, value.message)
        writer.name("request_id")
        this.stringAdapter.toJson(writer, value.requestId)
        writer.name("status")
        this.intAdapter.toJson(writer, value.status)
        writer.name("time_elapsed")
        this.stringAdapter.toJson(writer, value.timeElapsed)
        writer.endObject()
    }
}
