/*
 * Closed set of task query outcomes, so a when over it must handle processing, success with URLs
 * and completion time, and two kinds of failure.
 */
package com.fenvaro.ai.images.data.remote.generation

sealed interface TaskQueryResult {
    data class Processing(val state: String) : TaskQueryResult
    data class Success(val resultUrls: List<String>, val completeTime: Long) : TaskQueryResult
    data class TaskFailed(val code: Int, val msg: String) : TaskQueryResult
    data class QueryFailed(val code: Int, val msg: String) : TaskQueryResult
}
