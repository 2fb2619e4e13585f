/*
 * Reads and writes SignatureResponseHead as a JSON object with the keys code and msg. fromJson
 * collects both values into nullable locals while walking the object, then requires that each one
 * was seen. Writing always emits code before msg.
 */
package com.fenvaro.ai.images.data.remote.signature

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SignatureResponseHeadJsonAdapter(moshi: Moshi) : JsonAdapter<SignatureResponseHead>() {

    /**
     * Index 0 is code and index 1 is msg, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "msg")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "msg")

    override fun toString(): String = StringBuilder(43).append("GeneratedJsonAdapter(").append("SignatureResponseHead").append(')').toString()

    override fun fromJson(reader: JsonReader): SignatureResponseHead {
        var code: Int? = null
        var msg: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                1 -> msg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("msg", "msg", reader)
                -1 -> {
                    // Keys other than code and msg are skipped, so {"code":0,"msg":"ok","extra":1}
                    // reads as code 0 and msg "ok".
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that held a JSON null has already thrown inside the loop; a key that never
        // appeared throws here instead.
        return SignatureResponseHead(code = code ?: throw Util.missingProperty("code", "code", reader),
                msg = msg ?: throw Util.missingProperty("msg", "msg", reader))
    }

    override fun toJson(writer: JsonWriter, head: SignatureResponseHead?) {
        if (head == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, head.code)
        writer.name("msg")
        stringAdapter.toJson(writer, head.msg)
        writer.endObject()
    }
}
