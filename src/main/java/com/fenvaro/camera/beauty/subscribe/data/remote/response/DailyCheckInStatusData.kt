package com.fenvaro.camera.beauty.subscribe.data.remote.response

import bj.c_2

/**
 * Nothing here links canCheckIn to isCheckedIn; both flags are read as given.
 */
data class DailyCheckInStatusData(
    @c_2("can_sign_in")
    val canCheckIn: Boolean,
    @c_2("has_signed_today")
    val isCheckedIn: Boolean,
    @c_2("sign_in_reward_points")
    val rewardPoints: Int
)
