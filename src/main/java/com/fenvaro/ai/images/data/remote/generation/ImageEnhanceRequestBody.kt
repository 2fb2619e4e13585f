/*
 * Describes the JSON body for an image enhancement request, keyed by snake_case names. Callers
 * supply the request key and both image lists. Every output setting has a default, so a body built
 * with only those three still serializes all ten fields.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The Json annotations set the wire names, so renaming a Kotlin property leaves the JSON
 * unchanged.
 */
@JsonClass(generateAdapter = true)
data class ImageEnhanceRequestBody(
    @Json(name = "req_key")
    val requestKey: String,
    @Json(name = "binary_data_base64")
    val imageBase64DataList: List<String>,
    @Json(name = "image_urls")
    val imageUrlList: List<String>,
    @Json(name = "resolution_boundary")
    val resolution: String = "720p",            // 输出图像的分辨率边界，默认值 "720p"
    @Json(name = "result_format")
    val format: Int = 1,                        // 输出图像格式，默认 1
    @Json(name = "jpg_quality")
    val jpgQuality: Int = 100,                  // 输出图像为JPG格式时的质量，默认 100
    @Json(name = "hdr_strength")
    val hdrStrength: Float = 1f,                // 增强强度，默认：1
    @Json(name = "enable_hdr")
    val enableHDR: Boolean = false,             // 是否开启HDR增强的开关，默认false
    @Json(name = "enable_wb")
    val enableWb: Boolean = false,              // 是否开启白平衡的开关，默认false
    @Json(name = "return_url")
    val returnUrl: Boolean = true,              // 是否需要返回图片URL，默认true
)
