/*
 * Reads and writes GenerationResponse as a JSON object with Moshi. The "head" value goes to the
 * adapter Moshi supplies for GenerationResponseHead, so parsing the head and its own null and
 * missing checks happen there. The "task_id" value goes through a string adapter. Unknown keys are
 * skipped.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GenerationResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GenerationResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("head", "task_id")

  private val generationResponseHeadAdapter: JsonAdapter<GenerationResponseHead> =
      moshi.adapter(GenerationResponseHead::class.java, emptySet(), "head")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "taskId")

  /**
   * Capacity 40 is the exact length of the result: 21 characters of prefix, 18 for the type name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("GenerationResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): GenerationResponse {
    var head: GenerationResponseHead? = null
    var taskId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> head = generationResponseHeadAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "head", "head", reader)
        // Errors name both the Kotlin property taskId and the JSON key task_id, because the two
        // differ.
        1 -> taskId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taskId",
            "task_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing head or task_id throws only after the object has ended. Duplicate keys keep the
    // last value read.
    return GenerationResponse(
        head = head ?: throw Util.missingProperty("head", "head", reader),
        taskId = taskId ?: throw Util.missingProperty("taskId", "task_id", reader)
    )
  }

  /**
   * A null value throws at once. Wrapping the adapter with nullSafe makes a null write as JSON
   * null.
   */
  override fun toJson(writer: JsonWriter, value_: GenerationResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("head")
    generationResponseHeadAdapter.toJson(writer, value_.head)
    writer.name("task_id")
    stringAdapter.toJson(writer, value_.taskId)
    writer.endObject()
  }
}
