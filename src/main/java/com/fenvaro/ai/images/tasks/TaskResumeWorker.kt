/*
 * Resumes pending image tasks in a WorkManager job that runs as a foreground service. doWork exits
 * early for logged-out users, then starts two collectors that turn the repository's progress and
 * task-state flows into notifications while TaskPoller.processPendingTasks runs with lookups and
 * resumes routed through the repository. Once polling ends, both collectors are cancelled, and any
 * exception asks WorkManager to retry with the backoff set in enqueue.
 */
package com.fenvaro.ai.images.tasks

import ai.image.support.AiImageNotifications
import ai.images.repository.GenerationRepository
import ai.images.repository.TaskPoller
import ai.images.repository.TaskState
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import android.util.Log
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.images.dao.TaskDao
import com.fenvaro.ai.images.core.proxy.AiImageCallback
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The DAO, repository and callback are extra constructor arguments, so the default worker factory
 * cannot build this class and a custom factory must supply them.
 */
class TaskResumeWorker(
    appContext: Context,
    params: WorkerParameters,
    private val taskDao: TaskDao,
    private val repository: GenerationRepository,
    private val aiImageCallback: AiImageCallback,
): CoroutineWorker(appContext, params) {

    private val notificationManager = applicationContext.getSystemService(
        Context.NOTIFICATION_SERVICE
    ) as NotificationManager

    override suspend fun doWork(): Result {
        // Only the first emitted login value is read; returning success for a logged-out user
        // schedules no retry.
        val isLogin = aiImageCallback.isLogin(applicationContext).first()
        if (!isLogin) {
            return Result.success()
        }

        // The channel is created before any notification is shown, because from Android O a
        // notification needs an existing channel.
        AiImageNotifications.createChannel(applicationContext)
        // Foreground service types exist only from Android Q, so 0 is passed on older releases.
        setForeground(
            ForegroundInfo(
                10001,
                AiImageNotifications.buildIndeterminateNotification(applicationContext),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC else 0
            )
        )

        // A null result becomes an empty array, so the notification builders always receive an
        // array.
        val intents = aiImageCallback.notificationContentIntents(applicationContext) ?: emptyArray()
        return try {
            coroutineScope {
                // Mirror progress updates into the foreground notification
                val progressJob = launch {
                    repository.progress().collect {
                        if (it != null) {
                            // This reuses id 10001 from the foreground notification, so each
                            // progress update replaces it instead of stacking new ones.
                            notificationManager.notify(
                                10001,
                                AiImageNotifications.buildProgressNotification(applicationContext, it, intents)
                            )
                        }
                    }
                }
                // Post a separate notification once a task finishes
                // Unconfined: the collector subscribes at once and posts the end state as it is set,
                // before the call below returns and the collector is cancelled.
                val resultJob = launch(Dispatchers.Unconfined) {
                    // The first value is the state held before this run and is skipped.
                    repository.taskStates().drop(1).collect { state ->
                        if (state is TaskState.Success || state is TaskState.Failed) {
                            val taskId = when (state) {
                                is TaskState.Success -> state.taskId
                                is TaskState.Failed -> state.taskId
                                else -> 0L
                            }
                            // buildResultNotification may return null, in which case nothing is
                            // posted.
                            val notification = AiImageNotifications.buildResultNotification(applicationContext, state, taskId, intents)
                            if (notification != null) {
                                // The result uses its own id, 10002, so it stays apart from the
                                // progress notification.
                                notificationManager.notify(
                                    10002,
                                    notification
                                )
                            }
                        }
                    }
                }

                try {
                    TaskPoller.processPendingTasks(
                        dao = taskDao,
                        query = { taskId -> repository.getTaskResult(taskId) },
                        resumeNewest = { taskId -> repository.resumeTask(taskId) }
                    )
                } finally {
                    // coroutineScope waits for its children, so both collectors must be cancelled
                    // here or doWork would keep waiting on them.
                    progressJob.cancel()
                    resultJob.cancel()
                }
            }
            Result.success()
        } catch (e: Exception) {
            Log.e("TaskResumeWorker", "doWork error: ${e.message}")
            // A retry is delayed by the exponential backoff from enqueue: about 30 s, then 60 s,
            // then 120 s.
            Result.retry()
        }
    }

    companion object {
        fun enqueue(context: Context) {
            // The job runs only while a network connection is available.
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val request = OneTimeWorkRequest.Builder(TaskResumeWorker::class.java)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .build()
            // REPLACE cancels any queued or running "task_resume" job, so at most one resume job
            // is active at a time.
            WorkManager.getInstance(context).enqueueUniqueWork("task_resume", ExistingWorkPolicy.REPLACE, request)
        }
    }
}
