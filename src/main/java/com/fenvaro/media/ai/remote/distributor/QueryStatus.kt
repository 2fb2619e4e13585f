/*
 * Possible results of polling a task: Pending with no data, Completed with image URLs, Error whose
 * code defaults to -1, or TaskFailed with a required code.
 */
package com.fenvaro.media.ai.remote.distributor

/**
 * @ClassName QueryStatus
 */
sealed interface QueryStatus {
    object Pending : QueryStatus
    data class Completed(val imageUrls: List<String>) : QueryStatus
    data class Error(
        val code: Int = -1,
        val message: String
    ) : QueryStatus

    data class TaskFailed(
        val errorCode: Int,
        val errorMessage: String
    ) : QueryStatus
}
