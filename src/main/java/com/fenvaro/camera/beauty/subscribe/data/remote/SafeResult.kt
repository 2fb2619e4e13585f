/*
 * Generic outcome wrapper: a success flag, an optional payload of type T, and a code and message.
 */
package com.fenvaro.camera.beauty.subscribe.data.remote

data class SafeResult<T>(
    val isSuccess: Boolean,
    val data: T? = null,
    val code: Int = 0,
    val msg: String = ""
)
