/*
 * Describes one task record from the remote service, in which input image URLs and a prompt lead
 * to result image URLs. Gson binds each property to its snake_case JSON key.
 */
package com.fenvaro.camera.beauty.subscribe.data.remote.response

import com.google.gson.annotations.SerializedName

/**
 * Several property names differ from their keys: third_platform becomes platform,
 * result_image_urls becomes resultUrls, status becomes taskStatus, and error_code and
 * error_message become failCode and failMsg. Only model and operationType are nullable.
 */
data class TaskData(
    @SerializedName("request_id") val requestId: String,
    @SerializedName("task_id") val taskId: String,
    @SerializedName("user_id") val userId: String,
    @SerializedName("third_platform") val platform: String,
    @SerializedName("model") val model: String? = null,
    @SerializedName("operation_type") val operationType: String? = null,
    @SerializedName("process_type") val processType: String,
    @SerializedName("prompt") val prompt: String,
    @SerializedName("image_urls") val imageUrls: List<String>,
    @SerializedName("result_image_urls") val resultUrls: List<String>,
    @SerializedName("aspect_ratio") val aspectRatio: String,
    @SerializedName("quality") val quality: String,
    @SerializedName("cost_points")  val costPoints: Int,
    @SerializedName("status")  val taskStatus: String,
    @SerializedName("error_code")  val failCode: String,
    @SerializedName("error_message") val failMsg: String,
    @SerializedName("created_at") val createdTime: String,
    @SerializedName("updated_at") val updatedTime: String
)
