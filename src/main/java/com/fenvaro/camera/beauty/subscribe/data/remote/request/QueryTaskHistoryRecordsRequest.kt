package com.fenvaro.camera.beauty.subscribe.data.remote.request

import com.google.gson.annotations.SerializedName

/**
 * 查询任务历史记录请求模型
 */
data class QueryTaskHistoryRecordsRequest(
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
     * 查询天数 (必填)
     */
    @SerializedName("days")
    val days: Int,

    /**
     * 跳过记录数 (必填)
     */
    @SerializedName("skip")
    val skip: Int,

    /**
     * 每页大小 (必填)
     */
    @SerializedName("limit")
    val limit: Int,

    /**
     * 第三方平台 (必填)
     */
    @SerializedName("third_platform")
    val platform: String,

    /**
     * 处理类型 (必填)
     */
    @SerializedName("process_type")
    val processType: String,

    /**
     * 状态
     */
    @SerializedName("status")
    val status: String,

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
