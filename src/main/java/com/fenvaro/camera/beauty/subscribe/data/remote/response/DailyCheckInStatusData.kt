/*
 * Gson-parsed check-in status; rewardPoints maps from sign_in_reward_points, while isCheckedIn
 * shares the has_signed_today key with DailyCheckInData.
 */
package com.fenvaro.camera.beauty.subscribe.data.remote.response

import com.google.gson.annotations.SerializedName

data class DailyCheckInStatusData(
    @SerializedName("can_sign_in")
    val canCheckIn: Boolean,
    @SerializedName("has_signed_today")
    val isCheckedIn: Boolean,
    @SerializedName("sign_in_reward_points")
    val rewardPoints: Int
)
