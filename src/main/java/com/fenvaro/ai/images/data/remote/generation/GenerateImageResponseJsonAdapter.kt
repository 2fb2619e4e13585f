/*
 * Converts GenerateImageResponse to and from a JSON object with the keys model, created, data,
 * usage and error. The constructor asks the given Moshi for one delegate adapter per value type,
 * and both fromJson and toJson pass each field to its delegate. Reading collects fields into
 * nullable locals in whatever order they arrive, and the response is built only after endObject.
 * As a result, model and created must be present and non-null, while data, usage and error may be
 * absent or null.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.Types

class GenerateImageResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GenerateImageResponse>() {
  /**
   * The key order fixes the index that selectName returns: model is 0 and error is 4, matching the
   * branches in fromJson. Reordering one without the other would send values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("model", "created", "data",
      "usage", "error")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "model")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "created")

  private val nullableListOfGenerateImageDataAdapter: JsonAdapter<List<GenerateImageData>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GenerateImageData::class.java),
      emptySet(), "data")

  private val nullableGenerateImageUsageAdapter: JsonAdapter<GenerateImageUsage?> =
      moshi.adapter(GenerateImageUsage::class.java, emptySet(), "usage")

  private val nullableGenerateImageErrorAdapter: JsonAdapter<GenerateImageError?> =
      moshi.adapter(GenerateImageError::class.java, emptySet(), "error")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("GenerateImageResponse").append(')') }

  override fun fromJson(reader: JsonReader): GenerateImageResponse {
    var model: String? = null
    var created: Long? = null
    var data: List<GenerateImageData>? = null
    var usage: GenerateImageUsage? = null
    var error: GenerateImageError? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value overwrites the earlier one, so the last occurrence
      // wins.
      when (reader.selectName(options)) {
        0 -> model = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("model", "model",
            reader)
        1 -> created = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created", "created",
            reader)
        2 -> data = nullableListOfGenerateImageDataAdapter.fromJson(reader)
        3 -> usage = nullableGenerateImageUsageAdapter.fromJson(reader)
        4 -> error = nullableGenerateImageErrorAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"model":"m","created":1} yields a response whose data, usage and error are
    // null. Omitting created makes missingProperty throw, and the error names both the property
    // and its key.
    return GenerateImageResponse(
        model = model ?: throw Util.missingProperty("model", "model", reader),
        created = created ?: throw Util.missingProperty("created", "created", reader),
        data = data,
        usage = usage,
        error = error
    )
  }

  override fun toJson(writer: JsonWriter, value_: GenerateImageResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Output always uses the five keys in this fixed order, whatever order they were read in, and
    // the null fields are passed to their delegates unchanged.
    writer.beginObject()
    writer.name("model")
    stringAdapter.toJson(writer, value_.model)
    writer.name("created")
    longAdapter.toJson(writer, value_.created)
    writer.name("data")
    nullableListOfGenerateImageDataAdapter.toJson(writer, value_.data)
    writer.name("usage")
    nullableGenerateImageUsageAdapter.toJson(writer, value_.usage)
    writer.name("error")
    nullableGenerateImageErrorAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
