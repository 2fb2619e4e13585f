/*
 * Converts the top-level payload between JSON and CollageTemplateResponse, handing each list to a
 * Moshi adapter for its element type. Reading gathers both fields in nullable locals and builds
 * the response only if both were present. Writing emits category, then template, in a fixed order.
 */
package com.fenvaro.collage.template.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CollageTemplateResponseJsonAdapter(moshi: Moshi) :
	JsonAdapter<CollageTemplateResponse>() {

	/**
	 * Key order sets the indices selectName returns: category is 0 and template is 1.
	 */
	private val options = JsonReader.Options.of("category", "template")

	private val categoryAdapter: JsonAdapter<List<ResponseCollageTemplateCategory>> =
		moshi.adapter(Types.newParameterizedType(
			MutableList::class.java,
			ResponseCollageTemplateCategory::class.java
		), emptySet(), "category")

	private val templateAdapter: JsonAdapter<List<ResponseCollageTemplate>> =
		moshi.adapter(Types.newParameterizedType(
			MutableList::class.java,
			ResponseCollageTemplate::class.java
		), emptySet(), "template")

	override fun fromJson(reader: JsonReader): CollageTemplateResponse {
		var category: List<ResponseCollageTemplateCategory>? = null
		var template: List<ResponseCollageTemplate>? = null
		reader.beginObject()
		// Keys may arrive in any order, and a repeated key overwrites the earlier value, so the
		// last one wins.
		loop@ while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> category = categoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"category", "category", reader)
				1 -> template = templateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"template", "template", reader)
				-1 -> {
					// selectName returned -1 for a key not in options, such as "extra", so both
					// its name and its whole value are skipped.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// A key absent from the object throws here, while an explicit null was already rejected
		// inside the loop.
		return CollageTemplateResponse(category = category ?: throw Util.missingProperty(
			"category", "category", reader), template =
		template ?: throw Util.missingProperty("template",
			"template", reader))
	}

	override fun toJson(writer: JsonWriter, value: CollageTemplateResponse?) {
		if (value == null)
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		writer.beginObject()
		writer.name("category")
		categoryAdapter.toJson(writer, value.category)
		writer.name("template")
		templateAdapter.toJson(writer, value.template)
		writer.endObject()
	}

	override fun toString(): String =
		StringBuilder(45).append("GeneratedJsonAdapter(").append("CollageTemplateResponse").append(
			')').toString()
}
