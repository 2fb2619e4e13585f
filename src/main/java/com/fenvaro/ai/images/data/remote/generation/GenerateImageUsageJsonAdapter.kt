/*
 * Converts GenerateImageUsage to and from a JSON object with the integer keys generated_images,
 * output_tokens and total_tokens. A single Int delegate from the given Moshi reads and writes all
 * three counts. fromJson gathers the counts into nullable locals as their keys arrive and builds
 * the object after endObject. Each of the three keys must therefore be present with a non-null
 * value, and unknown keys are skipped.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GenerateImageUsageJsonAdapter(moshi: Moshi) : JsonAdapter<GenerateImageUsage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("generated_images", "output_tokens",
      "total_tokens")

  /**
   * One Int delegate serves all three fields because they share a type.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "generatedImages")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("GenerateImageUsage").append(')') }

  override fun fromJson(reader: JsonReader): GenerateImageUsage {
    var generatedImages: Int? = null
    var outputConsumedTokens: Int? = null
    var totalConsumedTokens: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // The index follows the key order in options: 0 is generated_images, 1 is output_tokens and
      // 2 is total_tokens. A repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> generatedImages = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("generatedImages",
            "generated_images", reader)
        1 -> outputConsumedTokens = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("outputConsumedTokens",
            "output_tokens", reader)
        2 -> totalConsumedTokens = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalConsumedTokens",
            "total_tokens", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object such as {"generated_images":1,"output_tokens":5} fails here at total_tokens. The
    // error names both the Kotlin property and its JSON key.
    return GenerateImageUsage(
        generatedImages = generatedImages ?: throw Util.missingProperty("generatedImages",
            "generated_images", reader),
        outputConsumedTokens = outputConsumedTokens ?: throw
            Util.missingProperty("outputConsumedTokens", "output_tokens", reader),
        totalConsumedTokens = totalConsumedTokens ?: throw
            Util.missingProperty("totalConsumedTokens", "total_tokens", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: GenerateImageUsage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("generated_images")
    intAdapter.toJson(writer, value_.generatedImages)
    writer.name("output_tokens")
    intAdapter.toJson(writer, value_.outputConsumedTokens)
    writer.name("total_tokens")
    intAdapter.toJson(writer, value_.totalConsumedTokens)
    writer.endObject()
  }
}
