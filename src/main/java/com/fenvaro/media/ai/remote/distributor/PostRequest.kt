/*
 * Holds the JSON body of a request: a user, an AIProvider, image URLs and a kxpw value, plus
 * optional settings. Each @Json annotation gives the key that PostRequestJsonAdapter reads and
 * writes for that property.
 */
package com.fenvaro.media.ai.remote.distributor

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * userId, thirdPlatform, imageUrls and kxpw have no defaults and must be given; other properties
 * default to null, or 0 for costPoints.
 */
@JsonClass(generateAdapter = true)
data class PostRequest(
    @Json(name = "user_id")
    val userId: String,
    @Json(name = "request_id")
    val requestId: String? = null,
    @Json(name = "third_platform")
    val thirdPlatform: AIProvider,
    @Json(name = "image_server_provider")
    val imageServerProvider: String? = null,
    @Json(name = "model")
    val model: String? = null,
    @Json(name = "operation_type")
    val operationType: String? = null,
    @Json(name = "process_type")
    val processType: String? = null,
    @Json(name = "prompt")
    val prompt: String? = null,
    @Json(name = "image_urls")
    val imageUrls: List<String>,
    @Json(name = "aspect_ratio")
    val aspectRatio: String? = null,
    @Json(name = "quality")
    val quality: String? = null,
    @Json(name = "cost_points")
    val costPoints: Int = 0,
    @Json(name = "extra_params")
    val extraParams: String? = null,
    @Json(name = "ts")
    val ts: String? = null,
    @Json(name = "sign")
    val sign: String? = null,
    @Json(name = "kxpw")
    val kxpw: String
)
