package com.fenvaro.camera.beauty.subscribe.data.remote.response

import bj.c_2

/**
 * Nothing checks that beforePoints plus pointsChange equals afterPoints, and createdAt stays an
 * unparsed String.
 */
data class PointLog(
    @c_2("user_id")
    val userId: String,
    @c_2("request_id")
    val requestId: String,
    @c_2("change_type")
    val changeType: String,
    @c_2("points_change")
    val pointsChange: Int,
    @c_2("before_points")
    val beforePoints: Int,
    @c_2("after_points")
    val afterPoints: Int,
    @c_2("created_at")
    val createdAt: String
)
