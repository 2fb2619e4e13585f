/*
 * Converts PostResponse to and from JSON, handing the nested head and data objects to adapters
 * fetched from the Moshi instance at construction. Reading matches keys by their index in options,
 * skips unknown keys, and records in a bit mask whether data appeared. The mask then picks either
 * the plain constructor or the defaults constructor, which is cached in constructorRef. Writing
 * always emits head, then data.
 */
package com.fenvaro.media.ai.remote.distributor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter for [PostResponse].
 */
class PostResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PostResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("head", "data")

  private val headAdapter: JsonAdapter<PostResponse.Head> = moshi.adapter(PostResponse.Head::class.java,
      emptySet(), "head")

  private val nullableDataAdapter: JsonAdapter<PostResponse.Data?> =
      moshi.adapter(PostResponse.Data::class.java, emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<PostResponse>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("PostResponse").append(')') }

  override fun fromJson(reader: JsonReader): PostResponse {
    var head: PostResponse.Head? = null
    var data: PostResponse.Data? = null
    // Bit 1 (value 2) stands for data and is cleared once that key is read, even when its value is
    // null. With data present the mask becomes 0xfffffffd and the plain constructor is used;
    // without it the mask stays -1 and the defaults constructor gives data its default.
    var _mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null head throws here; an absent head throws missingProperty after the
        // object ends.
        0 -> head = headAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("head", "head", reader)
        1 -> {
          data = nullableDataAdapter.fromJson(reader)
          _mask = _mask and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (_mask == 0xfffffffd.toInt()) {
      return PostResponse(
        head = head ?: throw Util.missingProperty("head", "head", reader),
        data = data
      )
    } else {
      // The constructor is looked up reflectively and then stored; concurrent first calls may each
      // look it up before one write is kept.
      val localConstructor: Constructor<PostResponse> = this.constructorRef ?:
          PostResponse::class.java.getDeclaredConstructor(PostResponse.Head::class.java,
          PostResponse.Data::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The trailing null fills the marker parameter that follows the mask.
      return localConstructor.newInstance(
          head ?: throw Util.missingProperty("head", "head", reader),
          data,
          _mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PostResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("head")
    headAdapter.toJson(writer, value_.head)
    writer.name("data")
    nullableDataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
