package com.fenvaro.camera.beauty.subscribe.data.remote.request

import com.google.gson.annotations.SerializedName

/**
 * 更新点数请求模型
 */
data class UpdatePointsRequest(
    /**
     * 请求ID (必填)
     */
    @SerializedName("request_id")
    val requestId: String,

    /**
     * 用户ID (必填)
     */
    @SerializedName("user_id")
    val userId: String,

    /**
     * 更新点数 (必填)
     */
    @SerializedName("points_change")
    val pointsChange: Int,

    /**
     * 变更类型 (必填)
     */
    @SerializedName("change_type")
    val pointsType: String,

    /**
     * 时间戳 (必填)
     */
    @SerializedName("ts")
    val timestamp: String,

    /**
     * 签名 (必填)
     */
    @SerializedName("sign")
    val sign: String,

    /**
     * 签名密钥 (必填)
     */
    @SerializedName("kxpw")
    val kxpw: String
)
