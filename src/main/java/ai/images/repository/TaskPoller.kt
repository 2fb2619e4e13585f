package ai.images.repository

import kotlinx.coroutines.delay
import com.fenvaro.ai.images.data.remote.generation.TaskQueryResult
import app.images.dao.TaskDao

/**
 * Resolves generation tasks that were left unfinished.
 *
 * Tasks that never got their uploads are marked failed. Of the uploaded ones,
 * the newest few are taken (newest first): the newest is handed back to the
 * caller, the rest are polled until they complete, fail or time out.
 */
object TaskPoller {
    suspend fun pollUntilDone(
        taskId: String,
        query: suspend (String) -> TaskQueryResult,
        dao: TaskDao,
    ) {
        val startTime = System.currentTimeMillis()
        var consecutiveErrors = 0

        // Ends after 30 s or three query failures in a row without marking the task, so it stays
        // unfinished. The time is only checked before each query, so a delay can overrun it.
        while (System.currentTimeMillis() - startTime < POLL_TIMEOUT_MS && consecutiveErrors < MAX_ERRORS_BEFORE_GIVING_UP) {
            when (val result = query(taskId)) {
                is TaskQueryResult.Processing -> {
                    // A successful query clears the error count, so only failures in a row stop
                    // polling.
                    consecutiveErrors = 0
                    delay(POLL_INTERVAL_MS)
                }

                is TaskQueryResult.Success -> {
                    dao.markSuccess(taskId, result.resultUrls, result.completeTime)
                    return
                }

                is TaskQueryResult.TaskFailed -> {
                    dao.markFailed(taskId, result.code, result.msg)
                    return
                }

                is TaskQueryResult.QueryFailed -> {
                    consecutiveErrors++
                    if (consecutiveErrors < MAX_ERRORS_BEFORE_GIVING_UP) {
                        // Skips the wait after the third failure because the loop ends anyway.
                        delay(ERROR_BACKOFF_MS)
                    }
                }
            }
        }
    }

    suspend fun processPendingTasks(
        dao: TaskDao,
        query: suspend (String) -> TaskQueryResult,
        resumeNewest: suspend (String) -> Unit,
    ) {
        val tasks = dao.findPendingSince(0L)
        if (tasks.isEmpty()) return

        // A task with no uploaded URLs is failed rather than polled.
        val (neverUploaded, uploaded) = tasks.partition { it.uploadedUrls.isEmpty() }
        for (task in neverUploaded) {
            dao.markFailed(task.taskId, NEVER_UPLOADED_CODE, "never uploaded")
        }

        // Newest first; the newest task goes to the caller, the others are polled here.
        uploaded.sortedByDescending { it.createTime }
            .take(MAX_POLL_TASKS)
            .forEachIndexed { index, task ->
                if (index == 0) {
                    resumeNewest(task.taskId)
                } else {
                    // Tasks are polled one after another, so up to five polled tasks can take
                    // about 150 s or more.
                    pollUntilDone(task.taskId, query, dao)
                }
            }
    }

    private const val POLL_INTERVAL_MS = 5_000L
    private const val ERROR_BACKOFF_MS = 2_000L
    private const val MAX_ERRORS_BEFORE_GIVING_UP = 3
    private const val POLL_TIMEOUT_MS = 30_000L
    private const val NEVER_UPLOADED_CODE = 900

    /** Cap how many uploaded tasks one pass handles. */
    private const val MAX_POLL_TASKS = 6
}
