/*
 * Holds the data part of the enhance reply: a required algorithm result and two nullable string
 * lists read from binary_data_base64 and image_urls.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResponseData(
    @Json(name = "algorithm_base_resp")
    val algorithmResponse: AlgorithmResponse,
    @Json(name = "binary_data_base64")
    val base64List: List<String>?,
    @Json(name = "image_urls")
    val imageUrlList: List<String>?,
)
