/*
 * Holds a request id, user id, timestamp, sign and kxpw, each written by Gson under the JSON key
 * named in its annotation.
 */
package com.fenvaro.camera.beauty.subscribe.data.remote.request

import com.google.gson.annotations.SerializedName

/**
 * All five fields are non-null Strings with no defaults, so a caller must supply every value.
 */
data class LogoutRequest(
    @SerializedName("request_id") val requestId: String,
    @SerializedName("user_id") val userId: String,
    @SerializedName("ts") val timestamp: String,
    @SerializedName("sign") val sign: String,
    @SerializedName("kxpw") val kxpw: String
)
