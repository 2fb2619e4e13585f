/*
 * Reads and writes a template object with six required fields, reusing one Moshi adapter per value
 * type: Long for identity, Int for width and height, and String for the three text fields. Parsing
 * records each recognized key in a nullable local and builds the template only after endObject,
 * when all six are set. Writing emits the fields in declaration order, with resourceHash under the
 * key hash.
 */
package com.fenvaro.collage.template.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ResponseCollageTemplateJsonAdapter(moshi: Moshi) :
	JsonAdapter<ResponseCollageTemplate>() {

	/**
	 * Indices follow this order, so index 5 is hash, which fills resourceHash.
	 */
	private val options = JsonReader.Options.of("identity", "width", "height", "preview", "resource", "hash")

	private val identityAdapter: JsonAdapter<Long> =
		moshi.adapter(Long::class.java, emptySet(), "identity")

	private val intAdapter: JsonAdapter<Int> =
		moshi.adapter(Int::class.java, emptySet(), "width")

	private val stringAdapter: JsonAdapter<String> =
		moshi.adapter(String::class.java, emptySet(), "preview")

	override fun fromJson(reader: JsonReader): ResponseCollageTemplate {
		var identity: Long? = null
		var width: Int? = null
		var height: Int? = null
		var preview: String? = null
		var resource: String? = null
		var resourceHash: String? = null
		reader.beginObject()
		loop@ while (reader.hasNext()) {
			when (reader.selectName(options)) {
				-1 -> {
					// Unknown keys are dropped along with their values; the -1 branch sits first,
					// but when matches by value, so branch order does not change which key is
					// handled.
					reader.skipName()
					reader.skipValue()
				}
				0 -> identity = identityAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"identity", "identity", reader)
				// width and height share intAdapter, and a JSON null for either throws
				// unexpectedNull at once instead of waiting for the missing-property check.
				1 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width",
					"width", reader)
				2 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height",
					"height", reader)
				3 -> preview = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("preview",
					"preview", reader)
				4 -> resource = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"resource", "resource", reader)
				5 -> resourceHash = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"resourceHash", "hash", reader)
			}
		}
		reader.endObject()
		// Trace: {"identity":7,"width":300,"height":200,"preview":"p","resource":"r"} lacks hash,
		// so the first five fields resolve and resourceHash throws missingProperty naming
		// resourceHash and hash.
		return ResponseCollageTemplate(identity = identity ?: throw Util.missingProperty(
			"identity", "identity", reader), width =
		width ?: throw Util.missingProperty("width", "width", reader),
			height = height ?: throw Util.missingProperty("height", "height", reader),
			preview = preview ?: throw Util.missingProperty("preview", "preview", reader),
			resource = resource ?: throw Util.missingProperty("resource",
				"resource", reader), resourceHash = resourceHash ?: throw
		Util.missingProperty("resourceHash", "hash", reader))
	}

	override fun toJson(writer: JsonWriter, value: ResponseCollageTemplate?) {
		// A null value throws NullPointerException; wrap the adapter with nullSafe() to emit JSON
		// null instead.
		if (value == null)
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		writer.beginObject()
		writer.name("identity")
		identityAdapter.toJson(writer, value.identity)
		writer.name("width")
		intAdapter.toJson(writer, value.width)
		writer.name("height")
		intAdapter.toJson(writer, value.height)
		writer.name("preview")
		stringAdapter.toJson(writer, value.preview)
		writer.name("resource")
		stringAdapter.toJson(writer, value.resource)
		writer.name("hash")
		stringAdapter.toJson(writer, value.resourceHash)
		writer.endObject()
	}

	override fun toString(): String =
		StringBuilder(45).append("GeneratedJsonAdapter(").append("ResponseCollageTemplate").append(
			')').toString()
}
