package com.fenvaro.camera.beauty.subscribe.data.remote.response

import bj.c_2

/**
 * Both fields are non-null with no defaults, and only userId is annotated.
 */
data class DeleteUserData(
    @c_2("user_id")
    val userId: String,
    val deleted: Boolean
)
