/*
 * Converts between JSON objects and SignatureResponseData by reading each of six keys into a
 * nullable local and building the object only after the whole JSON object has been read. The JSON
 * key apiKey fills the tempKey property and success fills isSuccess; the other keys match their
 * property names. Reading rejects any of these keys that holds a JSON null or is missing, and
 * skips keys it does not know. Writing emits all six keys in a fixed order.
 */
package com.fenvaro.ai.images.data.remote.signature

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SignatureResponseDataJsonAdapter(moshi: Moshi) : JsonAdapter<SignatureResponseData>() {
    /**
     * The position of each name is the index that selectName returns, so the when branches in
     * fromJson depend on this order. Adding or reordering a name means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "apiKey", "code",
            "expiredTime", "requestId", "message")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "isSuccess")

    /**
     * This single string adapter is shared by tempKey, requestId and message.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "tempKey")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "code")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "expiredTime")

    override fun toString(): String = StringBuilder(43).append("GeneratedJsonAdapter(").append("SignatureResponseData").append(')').toString()

    override fun fromJson(reader: JsonReader): SignatureResponseData {
        var isSuccess: Boolean? = null
        var tempKey: String? = null
        var code: Int? = null
        var expiredTime: Long? = null
        var requestId: String? = null
        var message: String? = null
        reader.beginObject()
        // If a key appears twice, the later value wins, because each branch simply reassigns its
        // local.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> isSuccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSuccess", "success", reader)
                1 -> tempKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tempKey", "apiKey", reader)
                2 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                3 -> expiredTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expiredTime", "expiredTime", reader)
                4 -> requestId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId", "requestId", reader)
                5 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message", reader)
                -1 -> {
                    // Unknown keys, for which selectName returns -1, are dropped by skipping the
                    // name and then its value, so an extra "debug":1 does not affect the result.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Any of the six keys never seen in the object throws here, and the error names both the
        // property and its JSON key. For example, a response containing only success and code
        // fails on tempKey.
        return SignatureResponseData(
                isSuccess = isSuccess ?: throw Util.missingProperty("isSuccess", "success", reader),
                tempKey = tempKey ?: throw Util.missingProperty("tempKey", "apiKey", reader),
                code = code ?: throw Util.missingProperty("code", "code", reader),
                expiredTime = expiredTime ?: throw Util.missingProperty("expiredTime", "expiredTime", reader),
                requestId = requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
                message = message ?: throw Util.missingProperty("message", "message", reader)
        )
    }

    override fun toJson(writer: JsonWriter, data: SignatureResponseData?) {
        if (data == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, data.isSuccess)
        writer.name("apiKey")
        stringAdapter.toJson(writer, data.tempKey)
        writer.name("code")
        intAdapter.toJson(writer, data.code)
        writer.name("expiredTime")
        longAdapter.toJson(writer, data.expiredTime)
        writer.name("requestId")
        stringAdapter.toJson(writer, data.requestId)
        writer.name("message")
        stringAdapter.toJson(writer, data.message)
        writer.endObject()
    }
}
