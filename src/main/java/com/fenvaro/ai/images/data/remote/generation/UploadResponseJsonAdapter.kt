/*
 * Converts UploadResponse to and from JSON with Moshi and hands the nested data object to the
 * adapter Moshi supplies for UploadResponseData. success, code and msg must be present and
 * non-null. data may be absent or null, and in both cases it stays null. toJson writes the four
 * fields in declaration order.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UploadResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UploadResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("success", "code", "msg", "data")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "success")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "msg")

    /**
     * The nested adapter is obtained from Moshi, so the parse rules of
     * UploadResponseDataJsonAdapter apply inside data.
     */
    private val nullableUploadResponseDataAdapter: JsonAdapter<UploadResponseData?> = moshi.adapter(UploadResponseData::class.java, emptySet(), "data")

    override fun fromJson(reader: JsonReader): UploadResponse {
        reader.beginObject()
        var success: Boolean? = null
        var code: Int? = null
        var msg: String? = null
        var data: UploadResponseData? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null for success, code or msg fails immediately. A repeated key replaces
                // the earlier value.
                0 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success", "success", reader)
                1 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                2 -> msg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("msg", "msg", reader)
                // There is no null check here, so a JSON null for data is accepted as null.
                3 -> data = nullableUploadResponseDataAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // If several required fields are absent, the error names the first one in this order:
        // success, then code, then msg.
        return UploadResponse(
            success = success ?: throw Util.missingProperty("success", "success", reader),
            code = code ?: throw Util.missingProperty("code", "code", reader),
            msg = msg ?: throw Util.missingProperty("msg", "msg", reader),
            data = data,
        )
    }

    override fun toJson(writer: JsonWriter, value_: UploadResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("code")
        intAdapter.toJson(writer, value_.code)
        writer.name("msg")
        stringAdapter.toJson(writer, value_.msg)
        writer.name("data")
        nullableUploadResponseDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    /**
     * 36 is exactly the length of GeneratedJsonAdapter(UploadResponse).
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("UploadResponse").append(')')
    }
}
