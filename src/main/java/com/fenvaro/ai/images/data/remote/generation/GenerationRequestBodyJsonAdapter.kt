/*
 * Converts GenerationRequestBody to and from a JSON object with the keys model and input. The
 * given Moshi supplies a String delegate for model and a GenerationRequestBodyInput delegate for
 * the nested input object, so reading and writing input follows that type's own rules. Both keys
 * are required: a null value throws from unexpectedNull while reading, and a missing key throws
 * from missingProperty once the object ends.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GenerationRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<GenerationRequestBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("model", "input")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "model")

  private val generationRequestBodyInputAdapter: JsonAdapter<GenerationRequestBodyInput> =
      moshi.adapter(GenerationRequestBodyInput::class.java, emptySet(), "input")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("GenerationRequestBody").append(')') }

  override fun fromJson(reader: JsonReader): GenerationRequestBody {
    var model: String? = null
    var input: GenerationRequestBodyInput? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is model and index 1 is input, following the order given to options. A later
      // duplicate overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> model = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("model", "model",
            reader)
        1 -> input = generationRequestBodyInputAdapter.fromJson(reader) ?: throw Util.unexpectedNull("input",
            "input", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GenerationRequestBody(
        model = model ?: throw Util.missingProperty("model", "model", reader),
        input = input ?: throw Util.missingProperty("input", "input", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: GenerationRequestBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("model")
    stringAdapter.toJson(writer, value_.model)
    writer.name("input")
    generationRequestBodyInputAdapter.toJson(writer, value_.input)
    writer.endObject()
  }
}
