/*
 * Holds one generation task's record as parsed from the envelope's data object, with timestamps as
 * Long values and the result carried as a raw string.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The crateTime property reads and writes the JSON key createTime; createTime and the five String
 * fields must be present and non-null.
 */
@JsonClass(generateAdapter = true)
data class TaskResponseData(
    @Json(name = "taskId")
    val taskId: String,
    @Json(name = "model")
    val model: String,
    @Json(name = "state")
    val state: String,
    @Json(name = "param")
    val param: String,
    @Json(name = "resultJson")
    val resultJson: String,
    @Json(name = "failCode")
    val failCode: String?,
    @Json(name = "failMsg")
    val failMsg: String?,
    @Json(name = "costTime")
    val costTime: Long?,
    @Json(name = "completeTime")
    val completeTime: Long?,
    @Json(name = "createTime")
    val crateTime: Long,
    @Json(name = "updateTime")
    val updateTime: Long?
)
