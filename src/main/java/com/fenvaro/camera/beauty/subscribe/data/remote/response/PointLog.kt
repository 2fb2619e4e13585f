/*
 * One points history record parsed by Gson, each field mapped from a snake_case key; createdAt
 * stays a raw String, so any date parsing happens elsewhere.
 */
package com.fenvaro.camera.beauty.subscribe.data.remote.response

import com.google.gson.annotations.SerializedName

data class PointLog(
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("request_id")
    val requestId: String,
    @SerializedName("change_type")
    val changeType: String,
    @SerializedName("points_change")
    val pointsChange: Int,
    @SerializedName("before_points")
    val beforePoints: Int,
    @SerializedName("after_points")
    val afterPoints: Int,
    @SerializedName("created_at")
    val createdAt: String
)
