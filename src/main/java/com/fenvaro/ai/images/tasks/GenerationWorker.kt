/*
 * Runs image generation as a WorkManager foreground job and turns repository progress and end
 * states into notifications. A request is enqueued as unique work with key-value input data;
 * doWork reads the mode, skips the run if the repository already reports an active task, and
 * checks the mode's inputs before it calls setForeground. It then starts two collectors, one for
 * progress and one for task states, and runs the repository call for the mode. Both collectors are
 * cancelled once that call returns or throws.
 */
package com.fenvaro.ai.images.tasks

import android.app.NotificationManager
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import android.util.Log
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import ai.image.support.AiImageNotifications
import ai.images.repository.GenerationRepository
import ai.images.repository.TaskState
import com.fenvaro.ai.images.core.proxy.AiImageCallback
import com.fenvaro.ai.images.data.model.GenerationParams
import com.fenvaro.ai.images.data.model.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

/**
 * 生图前台 Worker：构造即得到 repository 与 aiImageCallback。
 *
 * - enqueueGeneration：仅 enqueue，不占用 setForeground；
 * - doWork：根据 key_mode 调用 repository.submit / resume / resubmit；进度/结果通知通过独立协程观测。
 */
class GenerationWorker(
    appContext: Context,
    params: WorkerParameters,
    private val repository: GenerationRepository,
    private val aiImageCallback: AiImageCallback,
) : CoroutineWorker(appContext, params) {

    /**
     * Shared by both collectors: progress updates go to id 10001, results to 10002.
     */
    private val notificationManager =
        applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    override suspend fun doWork(): Result {
        // A missing mode fails the run at once, before any notification is shown.
        val mode = inputData.getString("key_mode") ?: return Result.failure()
        // Reads only the state held right now; a task that starts after this check is not seen
        // here.
        val currentState = repository.taskStates().value

        // 避免后台重复提交：当前已存在任务时不再触发新任务。
        if (currentState is TaskState.Compressing ||
            currentState is TaskState.Uploading ||
            currentState is TaskState.Submitting ||
            currentState is TaskState.Generating
        ) {
            // Success rather than failure, so WorkManager treats the skipped run as finished and
            // does not retry it.
            return Result.success()
        }

        // 提前解析参数。
        val generationParams = if (mode == "generate") buildGenerationParams() ?: return Result.failure() else null
        // An empty task id counts as missing. Any other mode gets neither value; it still goes to
        // the foreground, matches no branch below and returns success.
        val taskId = if (mode == "resume" || mode == "resubmit") {
            inputData.getString("key_task_id")?.takeIf { it.isNotEmpty() } ?: return Result.failure()
        } else {
            null
        }

        AiImageNotifications.createChannel(applicationContext)
        val notification = AiImageNotifications.buildIndeterminateNotification(applicationContext)
        // Uses id 10001, the same id the progress collector posts to, so each progress
        // notification replaces this indeterminate one in place.
        setForeground(
            ForegroundInfo(
                10001,
                notification,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The foreground service type argument is passed only from Android Q on; older
                    // versions get 0.
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                } else {
                    0
                }
            )
        )

        // A null from the callback becomes an empty array, so the notification builders never get
        // null intents.
        val contentIntents = aiImageCallback.notificationContentIntents(applicationContext) ?: emptyArray()

        return try {
            // 进度和结果通知通过独立协程持续观测状态，生成任务完成后统一取消。
            coroutineScope<Unit> {
                val progressJob = launch {
                    // Null progress values post nothing; the last notification stays until a
                    // non-null value arrives.
                    repository.progress().collect { progress ->
                        progress?.let {
                            notificationManager.notify(
                                10001,
                                AiImageNotifications.buildProgressNotification(
                                    applicationContext,
                                    it,
                                    contentIntents
                                )
                            )
                        }
                    }
                }

                // Unconfined: the collector subscribes at once and posts the end state as it is set,
                // before the call below returns and the collector is cancelled.
                val resultJob = launch(Dispatchers.Unconfined) {
                    // Only Success and Failed post a notification. Every other state is ignored.
                    // The first value is the state held before this run and is skipped.
                    repository.taskStates().drop(1).collect { state ->
                        when (state) {
                            is TaskState.Success,
                            is TaskState.Failed -> {
                                // Both end states carry a task id; the cast is safe because the
                                // branch matched only Success or Failed.
                                val resultTaskId = if (state is TaskState.Success) {
                                    state.taskId
                                } else {
                                    (state as TaskState.Failed).taskId
                                }
                                // The builder may return null, and then no result notification is
                                // posted for that state.
                                AiImageNotifications.buildResultNotification(
                                    applicationContext,
                                    state,
                                    resultTaskId,
                                    contentIntents
                                )?.let { result ->
                                    notificationManager.notify(10002, result)
                                }
                            }
                            else -> Unit
                        }
                    }
                }

                // coroutineScope waits for every launched child, and these collectors run until
                // they are cancelled, so without this finally the scope would not return even
                // after the repository call ends.
                try {
                    when (mode) {
                        "generate" -> repository.submit(generationParams!!)
                        "resume" -> repository.resumeTask(taskId!!)
                        "resubmit" -> repository.resubmit(taskId!!)
                    }
                } finally {
                    progressJob.cancel()
                    resultJob.cancel()
                }
            }

            // Reached only when the mode's repository call returns without throwing.
            Result.success()
        } catch (e: Exception) {
            // Any exception from setup or from the repository call is logged and ends the run as a
            // failure.
            Log.e("GenerationWorker", "doWork error: ${e.message}")
            Result.failure()
        }
    }

    /**
     * Returns null only when the prompt or the provider is missing. Other fields fall back to
     * defaults: image id -1, empty material and model, no original images, not VIP, 0 points.
     */
    private fun buildGenerationParams(): GenerationParams? {
        val prompt = inputData.getString("key_prompt") ?: return null
        val providerValue = inputData.getString("key_provider") ?: return null
        return GenerationParams(
            imageId = inputData.getLong("key_image_id", -1L),
            prompt = prompt,
            material = inputData.getString("key_material") ?: "",
            originalImages = inputData.getStringArray("key_original_images")?.toList() ?: emptyList(),
            isVip = inputData.getBoolean("key_is_vip", false),
            consumePoints = inputData.getInt("key_consume_points", 0),
            model = inputData.getString("key_model") ?: "",
            provider = Provider.fromValue(providerValue)
        )
    }

    companion object {
        /**
         * Every request needs a connected network. It shares one unique work name with the KEEP
         * policy, so while a request under that name is still queued or running, a new one is
         * dropped.
         */
        private fun enqueue(context: Context, data: Data) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val request = OneTimeWorkRequestBuilder<GenerationWorker>()
                .addTag("ai_image_generation")
                .setInputData(data)
                .setConstraints(constraints)
                .build()
            WorkManager.getInstance(context.applicationContext)
                .beginUniqueWork(
                    "ai_image_generation",
                    ExistingWorkPolicy.KEEP,
                    request
                )
                .enqueue()
        }

        /**
         * Writes exactly the keys that buildGenerationParams reads back, with the mode set to
         * generate.
         */
        fun enqueueGeneration(context: Context, params: GenerationParams) {
            enqueue(
                context,
                Data.Builder()
                    .putString("key_mode", "generate")
                    .putLong("key_image_id", params.imageId)
                    .putString("key_prompt", params.prompt)
                    .putString("key_material", params.material)
                    .putStringArray("key_original_images", params.originalImages.toTypedArray())
                    .putBoolean("key_is_vip", params.isVip)
                    .putInt("key_consume_points", params.consumePoints)
                    .putString("key_model", params.model)
                    .putString("key_provider", params.provider.value)
                    .build()
            )
        }
    }
}
