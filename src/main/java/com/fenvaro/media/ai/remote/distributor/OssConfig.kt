/*
 * Immutable value holding an endpoint, bucket name, two base URLs and a transfer directory.
 */
package com.fenvaro.media.ai.remote.distributor

data class OssConfig(
    val endpoint: String,
    val bucketName: String,
    val cdnBaseUrl: String,
    val ossBaseUrl: String,
    val transferDir: String
)
