package com.fenvaro.camera.beauty.subscribe.data.remote.request

import com.google.gson.annotations.SerializedName

/**
 * 获取用户积分余额请求参数
 *
 * @param requestId 必填，请求ID
 * @param userId 必填，用户ID
 * @param timestamp 必填，时间戳
 * @param sign 必填，签名
 * @param kxpw 必填
 */
data class GetUserPointsRequest(
    @SerializedName("request_id")
    val requestId: String,
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("ts")
    val timestamp: String,
    @SerializedName("sign")
    val sign: String,
    @SerializedName("kxpw")
    val kxpw: String
)
