/*
 * Logout result; status is read from the JSON key logout.
 */
package com.fenvaro.camera.beauty.subscribe.data.remote.response

import com.google.gson.annotations.SerializedName

data class LogoutData(
    @SerializedName("logout")
    val status: Boolean
)
