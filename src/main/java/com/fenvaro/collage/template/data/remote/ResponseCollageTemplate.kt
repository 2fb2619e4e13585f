/*
 * One template entry; the JSON key "hash" is read into, and written from, resourceHash.
 */
package com.fenvaro.collage.template.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResponseCollageTemplate(
	val identity: Long,
	val width: Int,
	val height: Int,
	val preview: String,
	val resource: String,
	@Json(name = "hash") val resourceHash: String,
)
