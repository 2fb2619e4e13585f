/*
 * Converts ResponseData to and from a JSON object whose only required key is algorithm_base_resp.
 * The keys binary_data_base64 and image_urls may be absent or JSON null, and the matching lists
 * then stay null. One nullable list adapter reads and writes both lists, and the nested object
 * goes to the adapter Moshi supplies for AlgorithmResponse.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * A `JsonAdapter` for [ResponseData].
 *
 * This is a generated class from the Moshi library that is used to serialize and deserialize Kotlin
 * objects to and from JSON.
 *
 * @param moshi The Moshi instance to use for serialization and deserialization.
 */
class ResponseDataJsonAdapter(moshi: Moshi) : JsonAdapter<ResponseData>() {
    // JsonAdapter for `algorithmResponse`
    private val algorithmResponseAdapter: JsonAdapter<AlgorithmResponse>
    // JsonAdapter for `base64List`
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?>
    /**
     * A `JsonReader.Options` for the fields of [ResponseData].
     */
    private val options: JsonReader.Options = JsonReader.Options.of("algorithm_base_resp",
        "binary_data_base64",
        "image_urls")

    init {
        val algorithmResponseAdapter: JsonAdapter<AlgorithmResponse> = moshi.adapter(AlgorithmResponse::class.java, emptySet(), "algorithmResponse")
        this.algorithmResponseAdapter = algorithmResponseAdapter
        // The nullable type lets this single adapter return null for JSON null without a check,
        // and it is reused for imageUrlList, so that list has no field of its own.
        val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "base64List")
        this.nullableListOfStringAdapter = nullableListOfStringAdapter

    }

    /**
     * 34 is the exact result length: 21 for the prefix, 12 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ResponseData").append(')') }

    override fun fromJson(reader: JsonReader): ResponseData {
        var algorithmResponse: AlgorithmResponse? = null
        var base64DataList: List<String>? = null
        var imageUrlList: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are skipped together with their whole value, nested or not.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    algorithmResponse = this.algorithmResponseAdapter.fromJson(reader)
                    if (algorithmResponse == null) {
                        throw unexpectedNull(
                                "algorithmResponse", "algorithm_base_resp", reader)
                    }
                }
                1 -> {
                    // No null check here: JSON null and an absent key both leave the list null,
                    // and a later duplicate key overwrites an earlier one.
                    base64DataList = this.nullableListOfStringAdapter.fromJson(reader)
                }
                2 -> {
                    imageUrlList = this.nullableListOfStringAdapter.fromJson(reader)
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // Only algorithmResponse can be missing; the two lists pass through as read.
        return ResponseData(
            algorithmResponse = algorithmResponse ?: throw missingProperty("algorithmResponse",
                    "algorithm_base_resp", reader),
            base64List = base64DataList,
            imageUrlList = imageUrlList
        )
    }

    /**
     * Writes all three keys, handing null lists to the list adapter as null; a null value throws,
     * so callers holding a nullable ResponseData must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: ResponseData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("algorithm_base_resp")
        this.algorithmResponseAdapter.toJson(writer, value.algorithmResponse)
        writer.name("binary_data_base64")
        this.nullableListOfStringAdapter.toJson(writer, value.base64List)
        writer.name("image_urls")
        this.nullableListOfStringAdapter.toJson(writer, value.imageUrlList)
        writer.endObject()
    }
}
