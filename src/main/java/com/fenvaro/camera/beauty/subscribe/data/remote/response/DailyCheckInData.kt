package com.fenvaro.camera.beauty.subscribe.data.remote.response

import bj.c_2

/**
 * Data-class equality compares all three fields, and points is kept apart from rewardPoints.
 */
data class DailyCheckInData(
    @c_2("has_signed_today")
    val isCheckedIn: Boolean,
    @c_2("reward_points")
    val rewardPoints: Int,
    @c_2("points")
    val points: Int
)
