/*
 * Outcome of a post: a task id on success, or a numeric code with a message.
 */
package com.fenvaro.media.ai.remote.distributor

/**
 * @ClassName PostStatus
 */
sealed interface PostStatus{
    data class Success(val taskId: String) : PostStatus
    data class Error(val errorCode: Int, val message: String) : PostStatus

}
