/*
 * Converts GenerationRequestBodyInput to and from a JSON object with the keys prompt, image_urls,
 * aspect_ratio and quality. The given Moshi supplies a String delegate shared by the three text
 * fields and a List<String> delegate for image_urls. While reading, mask0 records whether quality
 * was present. If it was, the class constructor is called directly; otherwise the constructor
 * Kotlin provides for default arguments is looked up by reflection, cached in constructorRef, and
 * called with the mask so that quality takes its declared default. prompt, image_urls and
 * aspect_ratio are always required and non-null.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

class GenerationRequestBodyInputJsonAdapter(moshi: Moshi) : JsonAdapter<GenerationRequestBodyInput>() {
  private val options: JsonReader.Options = JsonReader.Options.of("prompt", "image_urls", "aspect_ratio",
      "quality")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "prompt")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "imageUrls")

  /**
   * Marked volatile so that a constructor found on one thread is visible to other threads. If two
   * threads race, each may perform the same lookup and store an equal result.
   */
  @Volatile
  private var constructorRef: Constructor<GenerationRequestBodyInput>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("GenerationRequestBodyInput").append(')') }

  override fun fromJson(reader: JsonReader): GenerationRequestBodyInput {
    var prompt: String? = null
    var imageUrls: List<String>? = null
    var aspect: String? = null
    var quality: String? = null
    // Each set bit tells the defaults constructor to use the default value for the parameter at
    // that index. quality is the fourth parameter, index 3, so the mask ends up either -1 or
    // 0xfffffff7.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> prompt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("prompt",
            "prompt", reader)
        1 -> imageUrls = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageUrls",
            "image_urls", reader)
        2 -> aspect = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("aspect",
            "aspect_ratio", reader)
        3 -> {
          quality = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quality",
              "quality", reader)
          // Clear bit 3: the defaulted quality parameter was given.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With quality present, mask0 is 0xfffffff7 and this direct branch runs. Without quality,
    // mask0 stays -1, and the reflective branch passes quality as null so the default applies.
    if (mask0 == 0xfffffff7.toInt()) {
      // Every defaulted parameter is set, so call the constructor directly.
      return GenerationRequestBodyInput(
          prompt = prompt ?: throw Util.missingProperty("prompt", "prompt", reader),
          imageUrls = imageUrls ?: throw Util.missingProperty("imageUrls", "image_urls", reader),
          aspect = aspect ?: throw Util.missingProperty("aspect", "aspect_ratio", reader),
          quality = quality as String
      )
    } else {
      // Call the synthetic defaults constructor reflectively.
      val localConstructor: Constructor<GenerationRequestBodyInput> = this.constructorRef ?:
          GenerationRequestBodyInput::class.java.getDeclaredConstructor(String::class.java,
          List::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // After the four values come the mask and a null that fills the DefaultConstructorMarker
      // parameter.
      return localConstructor.newInstance(
          prompt ?: throw Util.missingProperty("prompt", "prompt", reader),
          imageUrls ?: throw Util.missingProperty("imageUrls", "image_urls", reader),
          aspect ?: throw Util.missingProperty("aspect", "aspect_ratio", reader),
          quality,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: GenerationRequestBodyInput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("prompt")
    stringAdapter.toJson(writer, value_.prompt)
    writer.name("image_urls")
    listOfStringAdapter.toJson(writer, value_.imageUrls)
    writer.name("aspect_ratio")
    stringAdapter.toJson(writer, value_.aspect)
    writer.name("quality")
    stringAdapter.toJson(writer, value_.quality)
    writer.endObject()
  }
}
