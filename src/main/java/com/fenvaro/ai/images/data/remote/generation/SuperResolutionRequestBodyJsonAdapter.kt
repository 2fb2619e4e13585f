/*
 * Serializes SuperResolutionRequestBody to a seven-key JSON object and parses it back, with one
 * Moshi adapter for each value type: strings, string lists, ints and booleans. Writing always
 * emits every key in a fixed order, defaults included. Reading seeds the three defaulted fields
 * with the same values the data class uses and fills fields by key in any order. It checks the
 * four required fields only when it constructs the result.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SuperResolutionRequestBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SuperResolutionRequestBody>() {
    /**
     * Order matters here: each name's index in this list is the number matched in the when inside
     * fromJson, so jpg_quality is 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "req_key",
        "binary_data_base64",
        "image_urls",
        "model_quality",
        "result_format",
        "jpg_quality",
        "return_url",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet<Annotation>(),
        "requestKey",
    )

    /**
     * This adapter serves both image_urls and binary_data_base64, just as stringAdapter serves
     * both req_key and model_quality.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet<Annotation>(),
        "imageBase64DataList",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.javaPrimitiveType!!,
        emptySet<Annotation>(),
        "format",
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(
        Boolean::class.javaPrimitiveType!!,
        emptySet<Annotation>(),
        "returnUrl",
    )

    override fun toJson(writer: JsonWriter, value_: SuperResolutionRequestBody?) {
        // Null input is rejected, so callers that may pass null must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("req_key")
        stringAdapter.toJson(writer, value_.requestKey)
        writer.name("binary_data_base64")
        listOfStringAdapter.toJson(writer, value_.imageBase64DataList)
        writer.name("image_urls")
        listOfStringAdapter.toJson(writer, value_.imageUrlList)
        writer.name("model_quality")
        stringAdapter.toJson(writer, value_.modelQuality)
        writer.name("result_format")
        intAdapter.toJson(writer, value_.format)
        writer.name("jpg_quality")
        intAdapter.toJson(writer, value_.jpgQuality)
        writer.name("return_url")
        booleanAdapter.toJson(writer, value_.returnUrl)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): SuperResolutionRequestBody {
        var requestKey: String? = null
        var imageBase64DataList: List<String>? = null
        var imageUrlList: List<String>? = null
        var modelQuality: String? = null
        // These are seeded with the constructor defaults so that an omitted key keeps them: a body
        // with only the four required keys parses to format 1, jpgQuality 100 and returnUrl true.
        var format = 1
        var jpgQuality = 100
        var returnUrl = true

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present with a JSON null throws for every field, the defaulted
                // ones included, instead of falling back to the default.
                0 -> requestKey = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("requestKey", "req_key", reader)
                1 -> imageBase64DataList = listOfStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("imageBase64DataList", "binary_data_base64", reader)
                2 -> imageUrlList = listOfStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("imageUrlList", "image_urls", reader)
                3 -> modelQuality = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("modelQuality", "model_quality", reader)
                4 -> format = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("format", "result_format", reader)
                5 -> jpgQuality = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("jpgQuality", "jpg_quality", reader)
                6 -> returnUrl = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("returnUrl", "return_url", reader)
                -1 -> {
                    // Unrecognized keys and their values are discarded without error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The elvis checks run in argument order, so when several required keys are missing, only
        // the first one in this order is reported, for example req_key before image_urls.
        return SuperResolutionRequestBody(
            requestKey = requestKey ?: throw Util.missingProperty("requestKey", "req_key", reader),
            imageBase64DataList = imageBase64DataList ?: throw Util.missingProperty("imageBase64DataList", "binary_data_base64", reader),
            imageUrlList = imageUrlList ?: throw Util.missingProperty("imageUrlList", "image_urls", reader),
            modelQuality = modelQuality ?: throw Util.missingProperty("modelQuality", "model_quality", reader),
            format = format,
            jpgQuality = jpgQuality,
            returnUrl = returnUrl,
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(SuperResolutionRequestBody)"
}
