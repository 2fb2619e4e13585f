package com.fenvaro.camera.beauty.subscribe.data.remote.request

import bj.c_2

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
    @c_2("request_id")
    val requestId: String,
    @c_2("user_id")
    val userId: String,
    @c_2("ts")
    val timestamp: String,
    @c_2("sign")
    val sign: String,
    @c_2("kxpw")
    val kxpw: String
)
