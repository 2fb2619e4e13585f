/*
 * One page of task history read by Gson, with the TaskData records kept in list.
 */
package com.fenvaro.camera.beauty.subscribe.data.remote.response

import com.google.gson.annotations.SerializedName

data class TaskHistoryRecordsData(
    val skip: Int,
    val limit: Int,
    val days: Int,
    @SerializedName("has_more") val hasMore: Boolean,
    val list: List<TaskData>
)
