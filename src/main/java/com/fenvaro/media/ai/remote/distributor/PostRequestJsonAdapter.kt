/*
 * Converts PostRequest to and from JSON by hand with Moshi readers and writers. The constructor
 * takes one adapter per distinct property type from the Moshi instance, and fromJson and toJson
 * pass each value through them. fromJson gathers keys in any order into local variables, skips
 * unknown keys, then builds the object, failing on a missing or null required key. toJson writes
 * all sixteen keys in declaration order.
 */
package com.fenvaro.media.ai.remote.distributor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class PostRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PostRequest>() {
    /**
     * Key order sets the indices selectName returns, which the when branches in fromJson depend
     * on; cost_points is index 11, so reordering either side sends values to the wrong property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id",
        "request_id", "third_platform", "image_server_provider", "model",
        "operation_type", "process_type", "prompt", "image_urls",
        "aspect_ratio", "quality", "cost_points", "extra_params", "ts", "sign", "kxpw")

    /**
     * Used for userId and kxpw; it returns null for a JSON null, which fromJson then turns into an
     * error for these required keys.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "userId")

    /**
     * The same String adapter, typed as nullable so optional fields keep a JSON null as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "requestId")

    private val aIProviderAdapter: JsonAdapter<AIProvider> = moshi.adapter(AIProvider::class.java,
        emptySet(), "thirdPlatform")

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        String::class.java), emptySet(), "imageUrls")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
        emptySet(), "costPoints")

    /**
     * Capacity 33 is the exact length of the result: 20 + 1 + 11 + 1 characters.
     */
    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("PostRequest").append(')') }

    override fun fromJson(reader: JsonReader): PostRequest {
        reader.beginObject()
        var userId: String? = null
        var requestId: String? = null
        var thirdPlatform: AIProvider? = null
        var imageServerProvider: String? = null
        var model: String? = null
        var operationType: String? = null
        var processType: String? = null
        var prompt: String? = null
        var imageUrls: List<String>? = null
        var aspectRatio: String? = null
        var quality: String? = null
        // Starts at 0, so a body without cost_points gets the same value as the PostRequest
        // default.
        var costPoints: Int = 0
        var extraParams: String? = null
        var ts: String? = null
        var sign: String? = null
        var kxpw: String? = null
        // Keys may come in any order; a repeated key overwrites its variable, so the last
        // occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName gives -1 for a key not in options; the key and its whole value,
                    // nested or not, are skipped so the next key still lines up.
                    reader.skipName()
                    reader.skipValue()
                }
                // A key that is present with a JSON null value fails here at once, while an absent
                // key is only reported after the loop.
                0 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id", reader)
                1 -> requestId = nullableStringAdapter.fromJson(reader)
                2 -> thirdPlatform = aIProviderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thirdPlatform", "third_platform", reader)
                3 -> imageServerProvider = nullableStringAdapter.fromJson(reader)
                4 -> model = nullableStringAdapter.fromJson(reader)
                5 -> operationType = nullableStringAdapter.fromJson(reader)
                6 -> processType = nullableStringAdapter.fromJson(reader)
                7 -> prompt = nullableStringAdapter.fromJson(reader)
                8 -> imageUrls = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageUrls", "image_urls", reader)
                9 -> aspectRatio = nullableStringAdapter.fromJson(reader)
                10 -> quality = nullableStringAdapter.fromJson(reader)
                // Unlike the optional strings, a null cost_points fails instead of leaving 0.
                11 -> costPoints = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("costPoints", "cost_points", reader)
                12 -> extraParams = nullableStringAdapter.fromJson(reader)
                13 -> ts = nullableStringAdapter.fromJson(reader)
                14 -> sign = nullableStringAdapter.fromJson(reader)
                15 -> kxpw = stringAdapter.fromJson(reader) ?: throw  Util.unexpectedNull("kxpw", "kxpw", reader)
            }
        }
        reader.endObject()
        // An absent required key fails here with missingProperty: a body with user_id,
        // third_platform and image_urls but no kxpw throws, while adding kxpw yields costPoints 0
        // and every optional string null.
        return PostRequest(userId = userId ?: throw Util.missingProperty("userId", "user_id", reader), requestId = requestId,
            thirdPlatform = thirdPlatform ?: throw Util.missingProperty("thirdPlatform", "third_platform", reader),
            imageServerProvider = imageServerProvider,
            model = model,
            operationType = operationType,
            processType = processType,
            prompt = prompt,
            imageUrls = imageUrls ?: throw Util.missingProperty("imageUrls", "image_urls", reader),
            aspectRatio = aspectRatio,
            quality = quality,
            costPoints = costPoints,
            extraParams = extraParams,
            ts = ts,
            sign = sign,
            kxpw = kxpw ?: throw Util.missingProperty("kxpw", "kxpw", reader) )
    }

    /**
     * A null value is refused; callers that need nullable output must wrap this adapter with
     * nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: PostRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_id")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("request_id")
        // Optional fields are always named and passed to the writer, even when null; with Moshi's
        // default serializeNulls off, the writer drops the name together with its null.
        nullableStringAdapter.toJson(writer, value_.requestId)
        writer.name("third_platform")
        aIProviderAdapter.toJson(writer, value_.thirdPlatform)
        writer.name("image_server_provider")
        nullableStringAdapter.toJson(writer, value_.imageServerProvider)
        writer.name("model")
        nullableStringAdapter.toJson(writer, value_.model)
        writer.name("operation_type")
        nullableStringAdapter.toJson(writer, value_.operationType)
        writer.name("process_type")
        nullableStringAdapter.toJson(writer, value_.processType)
        writer.name("prompt")
        nullableStringAdapter.toJson(writer, value_.prompt)
        writer.name("image_urls")
        listOfStringAdapter.toJson(writer, value_.imageUrls)
        writer.name("aspect_ratio")
        nullableStringAdapter.toJson(writer, value_.aspectRatio)
        writer.name("quality")
        nullableStringAdapter.toJson(writer, value_.quality)
        writer.name("cost_points")
        intAdapter.toJson(writer, value_.costPoints)
        writer.name("extra_params")
        nullableStringAdapter.toJson(writer, value_.extraParams)
        writer.name("ts")
        nullableStringAdapter.toJson(writer, value_.ts)
        writer.name("sign")
        nullableStringAdapter.toJson(writer, value_.sign)
        writer.name("kxpw")
        stringAdapter.toJson(writer, value_.kxpw)
        writer.endObject()
    }
}
