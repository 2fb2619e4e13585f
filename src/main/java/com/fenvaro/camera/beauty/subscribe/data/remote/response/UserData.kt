/*
 * Holds a user's account record from the remote service, with Gson binding each property to its
 * snake_case JSON key.
 */
package com.fenvaro.camera.beauty.subscribe.data.remote.response

import com.google.gson.annotations.SerializedName

/**
 * The JSON key picture maps to avatar, and points is read as an Int.
 */
data class UserData(
    @SerializedName("user_id") val userId: String,
    @SerializedName("google_id") val googleId: String,
    @SerializedName("name") val name: String,
    @SerializedName("picture") val avatar: String,
    @SerializedName("email") val email: String,
    @SerializedName("points") val points: Int,
    @SerializedName("login_platform") val loginPlatform: String,
    @SerializedName("token") val token: String
)
