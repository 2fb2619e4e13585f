/*
 * Carries a user's id and integer points count, each bound to a snake_case JSON key.
 */
package com.fenvaro.camera.beauty.subscribe.data.remote.response

import com.google.gson.annotations.SerializedName

data class UserPoints(
    @SerializedName("user_id") val userId: String,
    @SerializedName("points") val points: Int
)
