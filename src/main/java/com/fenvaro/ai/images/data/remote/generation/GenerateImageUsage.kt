package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * ClassName: GenerateImageUsage
 * Packname: com.fenvaro.ai.images.data.remote.generation
 * Description: 图片生成使用情况
 */
@JsonClass(generateAdapter = true)
data class GenerateImageUsage(
    @Json(name = "generated_images")
    val generatedImages: Int,
    @Json(name = "output_tokens")
    val outputConsumedTokens: Int,
    @Json(name = "total_tokens")
    val totalConsumedTokens: Int
)
