/*
 * Gson-parsed daily check-in result; isCheckedIn maps from the JSON key has_signed_today, not its
 * own name.
 */
package com.fenvaro.camera.beauty.subscribe.data.remote.response

import com.google.gson.annotations.SerializedName

data class DailyCheckInData(
    @SerializedName("has_signed_today")
    val isCheckedIn: Boolean,
    @SerializedName("reward_points")
    val rewardPoints: Int,
    @SerializedName("points")
    val points: Int
)
