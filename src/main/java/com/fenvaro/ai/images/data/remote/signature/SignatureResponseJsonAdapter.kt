/*
 * Reads and writes SignatureResponse, an envelope holding a head object and a data object, by
 * handing each part to the adapter that Moshi supplies for its type. Unlike the head and data
 * adapters, it has no required keys. A key left out of the JSON leaves that field null, so an
 * empty object {} reads as a response with both parts null.
 */
package com.fenvaro.ai.images.data.remote.signature

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SignatureResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SignatureResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("head","data")

    private val nullableSignatureResponseHeadAdapter: JsonAdapter<SignatureResponseHead?> =
            moshi.adapter(SignatureResponseHead::class.java, emptySet(),"head")

    private val nullableSignatureResponseDataAdapter: JsonAdapter<SignatureResponseData?> =
            moshi.adapter(SignatureResponseData::class.java, emptySet(),"data")

    override fun toString(): String = StringBuilder(39).append("GeneratedJsonAdapter(").append("SignatureResponse").append(')').toString()

    override fun fromJson(reader: JsonReader): SignatureResponse {
        var head: SignatureResponseHead? = null
        var data: SignatureResponseData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> head = nullableSignatureResponseHeadAdapter.fromJson(reader)
                // Failures inside the nested data adapter propagate out of this call rather than
                // leaving data null. For example, a data object without apiKey throws here.
                1 -> data = nullableSignatureResponseDataAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SignatureResponse(
                head = head,
                data = data)
    }

    override fun toJson(writer: JsonWriter, response: SignatureResponse?) {
        if (response == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("head")
        // Both names are always written; what is written for a null part is left to the nested
        // adapter.
        nullableSignatureResponseHeadAdapter.toJson(writer, response.head)
        writer.name("data")
        nullableSignatureResponseDataAdapter.toJson(writer, response.data)
        writer.endObject()
    }
}
