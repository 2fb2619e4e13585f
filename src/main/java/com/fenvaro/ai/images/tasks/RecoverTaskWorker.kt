/*
 * Queries the repository for each task stored as recoverable and records the outcome through the
 * DAO. On success it stores the URLs and completion time, then refreshes points. On task failure
 * it stores the code and message. Any other result leaves the task's stored state unchanged.
 * Exceptions are logged per task, so one failing query doesn't skip the others.
 */
package com.fenvaro.ai.images.tasks

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import ai.images.repository.GenerationRepository
import app.images.dao.TaskDao
import com.fenvaro.ai.images.core.proxy.AiImageCallback
import com.fenvaro.ai.images.data.model.GenerationTaskState
import com.fenvaro.ai.images.data.remote.generation.TaskQueryResult

class RecoverTaskWorker(
    appContext: Context,
    params: WorkerParameters,
    private val repository: GenerationRepository,
    private val taskDao: TaskDao,
    private val aiImageCallback: AiImageCallback,
): CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {
        val tasks = taskDao.findByState(GenerationTaskState.RECOVERABLE)
        tasks.forEach { task ->
            try {
                when (val result = repository.getTaskResult(task.taskId)) {
                    is TaskQueryResult.Success -> {
                        taskDao.markSuccess(task.taskId, result.resultUrls, result.completeTime)
                        aiImageCallback.refreshPoints()
                    }
                    is TaskQueryResult.TaskFailed -> {
                        taskDao.markFailed(task.taskId, result.code, result.msg)
                    }
                    else->{}
                }
            } catch (e: Exception) {
                Log.e("RecoverTaskWorker", "doWork: ${e.message}", )
            }
        }
        // Success is returned even when queries threw, so WorkManager does not retry this run, and
        // unresolved tasks keep their recoverable state.
        return Result.success()
    }

    companion object

}
