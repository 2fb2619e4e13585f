/*
 * Reads and writes a category object with four required fields, using one Moshi adapter per value
 * type. Parsing fills nullable locals while it scans the keys. It builds the category only after
 * the object closes and every field is set. Writing emits identity, title, title_key and templates
 * in that order.
 */
package com.fenvaro.collage.template.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ResponseCollageTemplateCategoryJsonAdapter(moshi: Moshi) :
	JsonAdapter<ResponseCollageTemplateCategory>() {

	private val options = JsonReader.Options.of("identity", "title", "title_key",
		"templates")

	private val identityAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
		emptySet(), "identity")

	/**
	 * One String adapter serves both title and title_key.
	 */
	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
		emptySet(), "title")

	/**
	 * Long::class.javaObjectType gives java.lang.Long, the boxed type a parameterized list element
	 * needs, because primitive long cannot be a type argument.
	 */
	private val templatesAdapter: JsonAdapter<List<Long>> =
		moshi.adapter(Types.newParameterizedType(MutableList::class.java,
			Long::class.javaObjectType), emptySet(), "templates")

	override fun fromJson(reader: JsonReader): ResponseCollageTemplateCategory {
		var identity: Long? = null
		var title: String? = null
		var titleKey: String? = null
		var templates: List<Long>? = null
		reader.beginObject()
		loop@ while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> identity = identityAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"identity", "identity", reader)
				1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
					"title", reader)
				// Error messages carry both the property name titleKey and the JSON key title_key.
				2 -> titleKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"titleKey", "title_key", reader)
				3 -> templates = templatesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"templates", "templates", reader)
				-1 -> {
					// -1 marks a key not in options, and skipping both its name and its value
					// keeps the reader aligned for the next key.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// For example, an object without "templates" reads normally up to here and then throws
		// missingProperty for templates.
		return ResponseCollageTemplateCategory(identity = identity ?: throw
		Util.missingProperty("identity", "identity", reader), title =
		title ?: throw Util.missingProperty("title", "title", reader),
			titleKey = titleKey ?: throw Util.missingProperty("titleKey",
				"title_key", reader), templates = templates ?: throw Util.missingProperty(
				"templates", "templates", reader))
	}

	override fun toJson(writer: JsonWriter, value: ResponseCollageTemplateCategory?) {
		// Writing null throws; callers that need null output wrap this adapter with nullSafe().
		if (value == null)
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		writer.beginObject()
		writer.name("identity")
		identityAdapter.toJson(writer, value.identity)
		writer.name("title")
		stringAdapter.toJson(writer, value.title)
		writer.name("title_key")
		stringAdapter.toJson(writer, value.titleKey)
		writer.name("templates")
		templatesAdapter.toJson(writer, value.templates)
		writer.endObject()
	}

	override fun toString(): String =
		StringBuilder(53).append("GeneratedJsonAdapter(").append("ResponseCollageTemplateCategory")
			.append(')').toString()
}
