/*
 * Converts ImageEnhanceRequestBody to and from a JSON object keyed by snake_case names such as
 * req_key and binary_data_base64. The init block takes one delegate adapter per value type from
 * the given Moshi. Both directions share those delegates and the options table, whose order fixes
 * the index selectName returns for each key. fromJson reads keys in any order into locals and
 * records in a bit mask which of the seven defaulted properties were present. It then calls either
 * the primary constructor or a cached reflective constructor that fills in defaults, while toJson
 * always writes all ten keys in table order.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

/**
 * A `JsonAdapter` for [ImageEnhanceRequestBody].
 *
 * This is a generated class from the Moshi library that is used to serialize and deserialize Kotlin
 * objects to and from JSON.
 *
 * @param moshi The Moshi instance to use for serialization and deserialization.
 */
class ImageEnhanceRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ImageEnhanceRequestBody>() {
    // JsonAdapter for `requestKey`
    private val stringAdapter: JsonAdapter<String>
    // JsonAdapter for `imageBase64DataList`
    private val listOfStringAdapter: JsonAdapter<List<String>>
    // JsonAdapter for `format`
    private val intAdapter: JsonAdapter<Int>
    // JsonAdapter for `hdrStrength`
    private val floatAdapter: JsonAdapter<Float>
    // JsonAdapter for `enableHDR`
    private val booleanAdapter: JsonAdapter<Boolean>

    /**
     * A `JsonReader.Options` for the fields of [ImageEnhanceRequestBody].
     */
    private val options: JsonReader.Options = JsonReader.Options.of("req_key",
        "binary_data_base64",
        "image_urls",
        "resolution_boundary",
        "result_format",
        "jpg_quality",
        "hdr_strength",
        "enable_hdr",
        "enable_wb",
        "return_url")

    /**
     * Delegates are fetched once per adapter instance and shared by properties of the same type:
     * stringAdapter serves requestKey and resolution, listOfStringAdapter both image lists,
     * intAdapter format and jpgQuality, and booleanAdapter the three flags.
     */
    init {
        val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
                emptySet(), "requestKey")
        this.stringAdapter = stringAdapter

        // The parameterized type keeps the String element type, which List::class.java alone would
        // lose to erasure, so Moshi can supply an adapter that reads each element as a string.
        val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "imageBase64DataList")
        this.listOfStringAdapter = listOfStringAdapter

        val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
                emptySet(), "format")
        this.intAdapter = intAdapter

        val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
                emptySet(), "hdrStrength")
        this.floatAdapter = floatAdapter

        val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
                emptySet(), "enableHDR")
        this.booleanAdapter = booleanAdapter
    }

    /**
     * The capacity 45 is the exact length of the result: 21 characters for the prefix, 23 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ImageEnhanceRequestBody").append(')') }

    @Volatile
    private var constructorRef: Constructor<ImageEnhanceRequestBody>? = null

    override fun fromJson(reader: JsonReader): ImageEnhanceRequestBody {
        var requestKey: String? = null
        var imageBase64DataList: List<String>? = null
        var imageUrlList: List<String>? = null
        var resolution: String? = null
        // The zero and false starting values are placeholders: if a key never appears, its mask
        // bit stays set and the defaults constructor ignores the passed value in favour of the
        // property's declared default.
        var format: Int? = 0
        var jpgQuality: Int? = 0
        var hdrStrength: Float? = 0.0f
        var enableHDR: Boolean? = false
        var enableWb: Boolean? = false
        var returnUrl: Boolean? = false
        var mask: Int
            reader.beginObject()
        // Bit i of mask stands for constructor parameter i; starting at -1 sets every bit, meaning
        // use the default, and each defaulted key read below clears its own bit.
        mask = -1
        while (reader.hasNext()) {
            // selectName returns the key's position in options, from 0 for req_key to 9 for
            // return_url, or -1 for any other name; a key seen twice is read twice and the later
            // value wins.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    requestKey = this.stringAdapter.fromJson(reader)
                    // A key present with JSON null is rejected here with both the property and
                    // JSON names rather than treated as absent.
                    if (requestKey == null) {
                        throw unexpectedNull(
                                "requestKey", "req_key", reader)
                    }
                }
                1 -> {
                    imageBase64DataList = this.listOfStringAdapter.fromJson(reader)
                    if (imageBase64DataList == null) {
                        throw unexpectedNull(
                            "imageBase64DataList", "binary_data_base64", reader)
                    }
                }
                2 -> {
                    imageUrlList = this.listOfStringAdapter.fromJson(reader)
                    if (imageUrlList == null) {
                        throw unexpectedNull(
                            "imageUrlList", "image_urls", reader)
                    }
                }
                3 -> {
                    resolution = this.stringAdapter.fromJson(reader)
                    if (resolution == null) {
                        throw unexpectedNull("resolution",
                                "resolution_boundary", reader)
                    }
                    // 0xFFFFFFF7 clears bit 3, the fourth parameter; the later cases clear bits 4
                    // through 9 for format, jpgQuality, hdrStrength, enableHDR, enableWb and
                    // returnUrl in the same way.
                    mask = mask and (0xFFFFFFF7.toInt())
                }
                4 -> {
                    format = this.intAdapter.fromJson(reader)
                    if (format == null) {
                        throw unexpectedNull("format",
                                "result_format", reader)
                    }
                    mask = mask and (0xFFFFFFEF.toInt())
                }
                5 -> {
                    jpgQuality = this.intAdapter.fromJson(reader)
                    if (jpgQuality == null) {
                        throw unexpectedNull(
                            "jpgQuality", "jpg_quality", reader)
                    }
                    mask = mask and (0xFFFFFFDF.toInt())
                }
                6 -> {
                    hdrStrength = this.floatAdapter.fromJson(reader)
                    if (hdrStrength == null) {
                        throw unexpectedNull(
                            "hdrStrength", "hdr_strength", reader)
                    }
                    mask = mask and (0xFFFFFFBF.toInt())
                }
                7 -> {
                    enableHDR = this.booleanAdapter.fromJson(reader)
                    if (enableHDR == null) {
                        throw unexpectedNull(
                            "enableHDR", "enable_hdr", reader)
                    }
                    mask = mask and (0xFFFFFF7F.toInt())
                }
                8 -> {
                    enableWb = this.booleanAdapter.fromJson(reader)
                    if (enableWb == null) {
                        throw unexpectedNull(
                            "enableWb", "enable_wb", reader)
                    }
                    mask = mask and (0xFFFFFEFF.toInt())
                }
                9 -> {
                    returnUrl = this.booleanAdapter.fromJson(reader)
                    if (returnUrl == null) {
                        throw unexpectedNull(
                            "returnUrl", "return_url", reader)
                    }
                    mask = mask and (0xFFFFFDFF.toInt())
                }
            }
        }
        reader.endObject()
        // 0xFFFFFC07 is -1 with bits 3 to 9 cleared, so this branch runs only when all seven
        // defaulted keys were read; for example, a body with just the three required keys and
        // result_format leaves mask at 0xFFFFFFEF and takes the reflective branch.
        if (mask == 0xFFFFFC07.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ImageEnhanceRequestBody(
                requestKey = requestKey ?: throw missingProperty("requestKey",
                    "req_key", reader),
                imageBase64DataList = imageBase64DataList ?: throw missingProperty(
                    "imageBase64DataList", "binary_data_base64", reader),
                imageUrlList = imageUrlList ?: throw missingProperty("imageUrlList",
                    "image_urls", reader),
                resolution = resolution as String,
                format = format as Int,
                jpgQuality = jpgQuality as Int,
                hdrStrength = hdrStrength as Float,
                enableHDR = enableHDR as Boolean,
                enableWb = enableWb as Boolean,
                returnUrl = returnUrl as Boolean
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<ImageEnhanceRequestBody>? = this.constructorRef
            if (localConstructor == null) {
                // The lookup signature lists the ten property types, then the Int mask and the
                // marker type; it must match the class's parameter order exactly or
                // getDeclaredConstructor throws NoSuchMethodException.
                localConstructor = ImageEnhanceRequestBody::class.java.getDeclaredConstructor(String::class.java, List::class.java, List::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Float::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // The three required properties have no default and no mask bit, so a missing one
            // fails here with missingProperty before any instance is built.
            if (requestKey == null) {
                throw missingProperty("requestKey", "req_key", reader)
            }
            if (imageBase64DataList == null) {
                throw missingProperty("imageBase64DataList",
                    "binary_data_base64", reader)
            }
            if (imageUrlList == null) {
                throw missingProperty("imageUrlList", "image_urls",
                        reader)
            }
            // The mask follows the ten values and null fills the marker slot; in the result_format
            // example bits 3 and 5 to 9 stay set, so resolution, jpgQuality, hdrStrength and the
            // three flags take defaults while format keeps the value read.
            return localConstructor.newInstance(
                requestKey,
                imageBase64DataList,
                imageUrlList,
                resolution,
                format,
                jpgQuality,
                hdrStrength,
                enableHDR,
                enableWb,
                returnUrl,
                mask,
                null,
            )
        }
    }

    /**
     * Every property is written, including ones equal to their defaults; a null value throws, so
     * callers holding a nullable body must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: ImageEnhanceRequestBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("req_key")
        this.stringAdapter.toJson(writer, value.requestKey)
        writer.name("binary_data_base64")
        this.listOfStringAdapter.toJson(writer, value.imageBase64DataList)
        writer.name("image_urls")
        this.listOfStringAdapter.toJson(writer, value.imageUrlList)
        writer.name("resolution_boundary")
        this.stringAdapter.toJson(writer, value.resolution)
        writer.name("result_format")
        this.intAdapter.toJson(writer, value.format)
        writer.name("jpg_quality")
        this.intAdapter.toJson(writer, value.jpgQuality)
        writer.name("hdr_strength")
        this.floatAdapter.toJson(writer, value.hdrStrength)
        writer.name("enable_hdr")
        this.booleanAdapter.toJson(writer, value.enableHDR)
        writer.name("enable_wb")
        this.booleanAdapter.toJson(writer, value.enableWb)
        writer.name("return_url")
        this.booleanAdapter.toJson(writer, value.returnUrl)
        writer.endObject()
    }
}
