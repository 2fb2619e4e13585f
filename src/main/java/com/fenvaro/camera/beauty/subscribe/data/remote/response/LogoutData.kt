package com.fenvaro.camera.beauty.subscribe.data.remote.response

import bj.c_2

/**
 * The only field is status, non-null with no default.
 */
data class LogoutData(
    @c_2("logout")
    val status: Boolean
)
