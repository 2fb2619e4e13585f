package com.fenvaro.camera.beauty.subscribe.data.remote.request

import com.google.gson.annotations.SerializedName

/**
 * 登录请求模型
 */
data class LoginRequest(
    /**
     * 请求ID (必填)
     */
    @SerializedName("request_id")
    val requestId: String,

    /**
     * Google用户ID (必填)
     */
    @SerializedName("google_id")
    val googleId: String,

    /**
     * 应用ID (必填)
     */
    @SerializedName("app_id")
    val appId: String,

    /**
     * 用户名 (必填)
     */
    @SerializedName("name")
    val name: String,

    /**
     * 用户头像地址
     */
    @SerializedName("picture")
    val avatar: String,

    /**
     * 用户邮箱
     */
    @SerializedName("email")
    val email: String,

    /**
     * 登录平台
     * 默认值: "google"
     */
    @SerializedName("login_platform")
    val loginPlatform: String = "google",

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
     * 秘钥 (必填)
     */
    @SerializedName("kxpw")
    val kxpw: String
)
