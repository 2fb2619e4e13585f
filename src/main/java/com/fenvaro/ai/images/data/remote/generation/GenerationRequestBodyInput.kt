package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * ClassName: GenerationRequestBodyInput
 * Packname: com.fenvaro.ai.images.data.remote.generation
 * Description: 图片生成请求体输入内容
 */
@JsonClass(generateAdapter = true)
data class GenerationRequestBodyInput(
    @Json(name = "prompt")
    val prompt: String,
    @Json(name = "image_urls")
    val imageUrls: List<String>,
    @Json(name = "aspect_ratio")
    val aspect: String,
    @Json(name = "quality")
    val quality: String = "basic"
)
