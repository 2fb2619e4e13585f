/*
 * Holds the outcome of a task-history call: a success flag, optional records data, and a code and
 * message.
 */
package com.fenvaro.camera.beauty.subscribe.data.remote

import com.fenvaro.camera.beauty.subscribe.data.remote.response.TaskHistoryRecordsData

data class RemoteTaskHistoryResult(
    val isSuccess: Boolean,
    val data: TaskHistoryRecordsData? = null,
    val code: Int = 0,
    val msg: String = ""
)
