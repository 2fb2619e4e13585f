/*
 * Converts UploadResponseData to and from JSON with Moshi. fromJson reads each of the six known
 * keys into a nullable local and skips any other key. It builds the result only after the object
 * closes, so every field must be present and non-null. toJson writes all six fields in declaration
 * order.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UploadResponseDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UploadResponseData>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("fileName", "filePath", "downloadUrl", "fileSize", "mimeType", "uploadedAt")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "fileName")

    /**
     * This adapter is looked up for the primitive long type, so fileSize is read as a JSON number
     * into a Kotlin Long.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "fileSize")

    override fun fromJson(reader: JsonReader): UploadResponseData {
        reader.beginObject()
        var fileName: String? = null
        var filePath: String? = null
        var downloadUrl: String? = null
        var fileSize: Long? = null
        var mimeType: String? = null
        var uploadedAt: String? = null
        // Keys may arrive in any order, and a repeated key overwrites the value read earlier.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A key that is present with a JSON null fails here with unexpectedNull. A key
                // that is absent fails after the loop with missingProperty.
                0 -> fileName =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileName", "fileName", reader)

                1 -> filePath =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filePath", "filePath", reader)

                2 -> downloadUrl =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("downloadUrl", "downloadUrl", reader)

                3 -> fileSize =
                    longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileSize", "fileSize", reader)

                4 -> mimeType =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mimeType", "mimeType", reader)

                5 -> uploadedAt =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uploadedAt", "uploadedAt", reader)
            }
        }
        reader.endObject()
        // The checks run in argument order, so when several fields are absent the error names the
        // first one. For example, fileName is reported before uploadedAt.
        return UploadResponseData(
            fileName = fileName ?: throw Util.missingProperty("fileName", "fileName", reader),
            filePath = filePath ?: throw Util.missingProperty("filePath", "filePath", reader),
            downloadUrl = downloadUrl ?: throw Util.missingProperty("downloadUrl", "downloadUrl", reader),
            fileSize = fileSize ?: throw Util.missingProperty("fileSize", "fileSize", reader),
            mimeType = mimeType ?: throw Util.missingProperty("mimeType", "mimeType", reader),
            uploadedAt = uploadedAt ?: throw Util.missingProperty("uploadedAt", "uploadedAt", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: UploadResponseData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The output order follows declaration order rather than the order the fields were read
        // in.
        writer.beginObject()
        writer.name("fileName")
        stringAdapter.toJson(writer, value_.fileName)
        writer.name("filePath")
        stringAdapter.toJson(writer, value_.filePath)
        writer.name("downloadUrl")
        stringAdapter.toJson(writer, value_.downloadUrl)
        writer.name("fileSize")
        longAdapter.toJson(writer, value_.fileSize)
        writer.name("mimeType")
        stringAdapter.toJson(writer, value_.mimeType)
        writer.name("uploadedAt")
        stringAdapter.toJson(writer, value_.uploadedAt)
        writer.endObject()
    }

    /**
     * 40 is exactly the length of GeneratedJsonAdapter(UploadResponseData).
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("UploadResponseData").append(')')
    }
}
