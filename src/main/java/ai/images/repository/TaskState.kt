/*
 * Defines a closed set of task states: five stateless stages, plus Success with a task id,
 * original images and result URLs, and Failed with a task id, code, message and a recoverable flag
 * that defaults to false.
 */
package ai.images.repository

sealed interface TaskState {
    data object Idle : TaskState
    data object Compressing : TaskState
    data object Uploading : TaskState
    data object Submitting : TaskState
    data object Generating : TaskState
    data class Success(
        val taskId: Long,
        val originalImages: List<String>,
        val resultUrls: List<String>
    ) : TaskState
    data class Failed(
        val taskId: Long,
        val code: Int,
        val msg: String,
        val recoverable: Boolean = false
    ) : TaskState
}
