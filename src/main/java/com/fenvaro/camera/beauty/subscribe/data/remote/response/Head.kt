/*
 * Status header of each ResponseData: a numeric code and message text.
 */
package com.fenvaro.camera.beauty.subscribe.data.remote.response

data class Head(
    val code: Int,
    val msg: String
)
