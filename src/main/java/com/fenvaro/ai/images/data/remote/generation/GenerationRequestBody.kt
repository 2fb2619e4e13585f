package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * ClassName: GenerationRequestBody
 * Packname: com.fenvaro.ai.images.data.remote.generation
 * Description: 图片生成请求体
 */
@JsonClass(generateAdapter = true)
data class GenerationRequestBody(
    @Json(name = "model")
    val model: String,
    @Json(name = "input")
    val input: GenerationRequestBodyInput
)
