/*
 * Top-level JSON payload: one list of categories and one list of templates.
 */
package com.fenvaro.collage.template.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CollageTemplateResponse(
	val category: List<ResponseCollageTemplateCategory>,
	val template: List<ResponseCollageTemplate>
)
