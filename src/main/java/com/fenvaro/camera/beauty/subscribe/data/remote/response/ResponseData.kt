/*
 * Generic envelope pairing a Head status with a payload of type T.
 */
package com.fenvaro.camera.beauty.subscribe.data.remote.response

data class ResponseData<T>(
    val head: Head,
    val data: T
)
