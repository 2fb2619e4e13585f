/*
 * Converts UploadRequestBody to and from JSON with Moshi, matching fields by their JSON names and
 * skipping unknown keys. fromJson records in a bit mask which defaulted fields appeared, then uses
 * either the primary constructor or a cached reflective constructor that fills in the defaults.
 * toJson writes the three fields in declaration order.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UploadRequestBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UploadRequestBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("base64Data", "uploadPath", "fileName")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "base64Data")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "fileName")

    @Volatile
    private var constructorRef: Constructor<UploadRequestBody>? = null

    override fun fromJson(reader: JsonReader): UploadRequestBody {
        reader.beginObject()
        var base64Data: String? = null
        var uploadPath: String? = null
        // Every bit starts set. Bit 1 stands for uploadPath and bit 2 for fileName, and each bit
        // is cleared when its field is read. A bit still set tells the defaults constructor to use
        // that parameter's default.
        var mask = -1
        var fileName: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null for base64Data fails at once. A repeated key overwrites the earlier
                // value.
                0 -> base64Data =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("base64Data", "base64Data", reader)

                1 -> {
                    uploadPath =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uploadPath", "uploadPath", reader)
                    mask = mask and 0x2.inv()
                }

                2 -> {
                    fileName = nullableStringAdapter.fromJson(reader)
                    // An explicit JSON null still clears the bit, so fileName stays null instead
                    // of taking its default.
                    mask = mask and 0x4.inv()
                }
            }
        }
        reader.endObject()
        // All defaulted properties were present, so the primary constructor can be used directly
        return if (mask == 0xFFFFFFF9.toInt()) {
            // The cast cannot fail here. The mask equals -1 with bits 1 and 2 cleared only when
            // uploadPath was read, and that read rejects null.
            UploadRequestBody(
                base64Data = base64Data ?: throw Util.missingProperty("base64Data", "base64Data", reader),
                uploadPath = uploadPath as String,
                fileName = fileName,
            )
        } else {
            // Example: JSON with only base64Data leaves the mask at -1. Bits 1 and 2 stay set, so
            // the constructor uses images/base64 and null and ignores the null arguments passed in
            // for them.
            val localConstructor: Constructor<UploadRequestBody> = this.constructorRef ?:
            UploadRequestBody::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                base64Data ?: throw Util.missingProperty("base64Data", "base64Data", reader),
                uploadPath,
                fileName,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: UploadRequestBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("base64Data")
        stringAdapter.toJson(writer, value_.base64Data)
        writer.name("uploadPath")
        stringAdapter.toJson(writer, value_.uploadPath)
        writer.name("fileName")
        nullableStringAdapter.toJson(writer, value_.fileName)
        writer.endObject()
    }

    /**
     * 39 is exactly the length of GeneratedJsonAdapter(UploadRequestBody).
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("UploadRequestBody").append(')')
    }
}
