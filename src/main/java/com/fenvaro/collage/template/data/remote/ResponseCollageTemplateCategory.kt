/*
 * One category entry; the JSON key "title_key" maps to titleKey, and templates holds Long values.
 */
package com.fenvaro.collage.template.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResponseCollageTemplateCategory(
	val identity: Long,
	val title: String,
	@Json(name = "title_key") val titleKey: String,
	val templates: List<Long>
)
