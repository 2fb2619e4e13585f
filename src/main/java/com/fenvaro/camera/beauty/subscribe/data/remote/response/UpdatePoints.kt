/*
 * Pairs a UserData record with a PointLog entry in one response.
 */
package com.fenvaro.camera.beauty.subscribe.data.remote.response

data class UpdatePoints(
    val user: UserData,
    val log: PointLog
)
