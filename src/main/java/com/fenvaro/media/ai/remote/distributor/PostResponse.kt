/*
 * Describes the JSON reply to a distributor post call for Moshi: a required head with an integer
 * code and an optional message, and an optional data object describing one task. The data object's
 * snake_case keys are mapped to camelCase properties through @Json names.
 */
package com.fenvaro.media.ai.remote.distributor

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostResponse(
    val head: Head,
    val data: Data? = null,
) {
    /**
     * code has no default, so a head object without code cannot be read; msg defaults to null.
     */
    data class Head(
        val code: Int,
        val msg: String? = null,
    )

    /**
     * Only taskId and userId lack defaults, so a data object missing either key fails to read;
     * every other field falls back to null when its key is absent.
     */
    @JsonClass(generateAdapter = true)
    data class Data(
        @Json(name = "task_id")
        val taskId: String,
        @Json(name = "request_id")
        val requestId: String? = null,
        @Json(name = "user_id")
        val userId: String,
        @Json(name = "third_platform")
        val thirdPlatform: String? = null,
        val model: String? = null,
        @Json(name = "operation_type")
        val operationType: String? = null,
        val prompt: String? = null,
        @Json(name = "image_urls")
        val imageUrls: List<String>? = null,
        @Json(name = "result_image_urls")
        val resultImageUrls: List<String>? = null,
        @Json(name = "aspect_ratio")
        val aspectRatio: String? = null,
        val quality: String? = null,
        val status: String? = null,
        @Json(name = "points_status")
        val pointsStatus: Int? = null,
        @Json(name = "cost_points")
        val costPoints: Int? = null,
        @Json(name = "provider_task_id")
        val providerTaskId: String? = null,
        @Json(name = "error_code")
        val errorCode: String? = null,
        @Json(name = "error_message")
        val errorMessage: String? = null,
    )
}
