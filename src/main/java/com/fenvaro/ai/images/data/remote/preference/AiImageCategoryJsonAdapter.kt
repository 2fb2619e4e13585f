/*
 * Reads and writes AiImageCategory objects through Moshi's streaming API. The position of a name
 * in options picks the branch in fromJson, and each value is parsed by one of three delegate
 * adapters obtained from the Moshi instance at construction. fromJson gathers values into nullable
 * locals and builds the object only after the whole JSON object is consumed, so all four fields
 * are required. toJson writes them back under the same JSON names.
 */
package com.fenvaro.ai.images.data.remote.preference

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class AiImageCategoryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AiImageCategory>() {
  /**
   * The index of each name here is what selectName returns, so this order must match the 0 to 3
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("identity", "title_key", "title",
      "items")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "id")

  /**
   * One instance serves both titleKey and titleDefault.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "titleKey")

  /**
   * The element type is the boxed Long because a List cannot hold primitive longs.
   */
  private val listOfLongAdapter: JsonAdapter<List<Long>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Long::class.javaObjectType), emptySet(), "images")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("AiImageCategory").append(')') }

  override fun fromJson(reader: JsonReader): AiImageCategory {
    var id: Long? = null
    var titleKey: String? = null
    var titleDefault: String? = null
    var images: List<Long>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An explicit JSON null for any known name throws at once instead of leaving the local null.
      when (reader.selectName(options)) {
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "identity",
            reader)
        1 -> titleKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titleKey",
            "title_key", reader)
        2 -> titleDefault = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titleDefault",
            "title", reader)
        3 -> images = listOfLongAdapter.fromJson(reader) ?: throw Util.unexpectedNull("images",
            "items", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Required-field checks run only after the object is fully read, in declaration order; for
    // example {"identity":1,"title":"a","items":[]} fails on titleKey.
    reader.endObject()
    return AiImageCategory(
        id = id ?: throw Util.missingProperty("id", "identity", reader),
        titleKey = titleKey ?: throw Util.missingProperty("titleKey", "title_key", reader),
        titleDefault = titleDefault ?: throw Util.missingProperty("titleDefault", "title", reader),
        images = images ?: throw Util.missingProperty("images", "items", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: AiImageCategory?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order that options lists them.
    writer.beginObject()
    writer.name("identity")
    longAdapter.toJson(writer, value.id)
    writer.name("title_key")
    stringAdapter.toJson(writer, value.titleKey)
    writer.name("title")
    stringAdapter.toJson(writer, value.titleDefault)
    writer.name("items")
    listOfLongAdapter.toJson(writer, value.images)
    writer.endObject()
  }
}
