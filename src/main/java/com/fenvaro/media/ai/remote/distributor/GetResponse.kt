/*
 * Models the JSON body of a task lookup response. It has a required head with a numeric code and
 * an optional message, and an optional data block. The data block holds one task's inputs, result
 * image URLs, status, points and error details. Every data field has a default, so a partial or
 * absent block still parses.
 */
package com.fenvaro.media.ai.remote.distributor

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetResponse(
    val head: Head,
    val data: Data? = null,
) {
    data class Head(
        val code: Int,
        val msg: String? = null,
    )

    @JsonClass(generateAdapter = true)
    data class Data(
        @Json(name = "task_id") val taskId: String? = null,
        @Json(name = "request_id") val requestId: String? = null,
        @Json(name = "user_id") val userId: String? = null,
        @Json(name = "third_platform") val thirdPlatform: String? = null,
        val model: String? = null,
        @Json(name = "operation_type") val operationType: String? = null,
        val prompt: String? = null,
        @Json(name = "image_urls") val imageUrls: List<String>? = null,
        @Json(name = "result_image_urls") val resultImageUrls: List<String>? = null,
        @Json(name = "aspect_ratio") val aspectRatio: String? = null,
        val quality: String? = null,
        val status: Status = Status.PENDING,
        @Json(name = "points_status") val pointsStatus: Int = 0,
        @Json(name = "cost_points") val costPoints: Int = 0,
        @Json(name = "provider_task_id") val providerTaskId: String? = null,
        @Json(name = "error_code") val errorCode: String? = null,
        @Json(name = "error_message") val errorMessage: String? = null,
    )
}
