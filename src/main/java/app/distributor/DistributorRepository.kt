/*
 * Runs AI image tasks against the remote distributor and records them in the local task database.
 * submit hands the params and this repository to GenerateImageJob inside the caller's coroutine
 * scope, and persistGeneration signs and posts a task, moves its row to the server's id, then
 * marks it succeeded or failed. One taskState flow carries the stage of the current task:
 * taskStates() exposes it and progress() turns it into timer snapshots. resumeTask polls a posted
 * task to its end, resubmit posts a stored task again, and exportImage either upscales on the
 * device or posts a one-image edit.
 */
package app.distributor

import ai.images.repository.GenerationRepository
import ai.images.repository.GenerationRepository.EnhanceResult
import ai.images.repository.ResolvedImage
import ai.images.repository.TaskState
import ai.images.repository.TaskPoller
import ai.image.support.FakeProgressTimer
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import app.upscale.Upscaler
import com.fenvaro.ai.images.data.model.FakeProgress
import app.images.dao.ImageStore
import app.images.dao.TaskDao
import com.fenvaro.ai.images.core.proxy.AiImageCallback
import com.fenvaro.ai.images.data.local.AiImageDatabase
import com.fenvaro.ai.images.data.model.HistoryTask
import com.fenvaro.ai.images.data.model.EnhanceType
import com.fenvaro.ai.images.data.model.GenerationParams
import com.fenvaro.ai.images.data.model.GenerationTaskState
import com.fenvaro.ai.images.data.remote.generation.TaskQueryResult
import com.fenvaro.ai.images.data.model.Provider
import com.fenvaro.media.ai.remote.distributor.AIProvider
import com.fenvaro.media.ai.remote.distributor.Distributor
import com.fenvaro.media.ai.remote.distributor.OperationType
import com.fenvaro.media.ai.remote.distributor.ProcessType
import com.fenvaro.media.ai.remote.distributor.QueryStatus
import com.fenvaro.media.ai.remote.distributor.Status
import com.fenvaro.media.ai.remote.distributor.Task
import image.upload.ImageUploaderRule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import java.util.UUID

/**
 * The transfer-server backend: GenerateImageJob uploads the input photos, the distributor runs the
 * task, and the task row of the AI image database follows it to its result URLs.
 */
class DistributorRepository(
    private val context: Context,
    private val callback: AiImageCallback,
    internal val uploaderFactory: ImageUploaderRule,
) : GenerationRepository {
    /**
     * The application context is used so the database singleton does not keep whichever Activity
     * or Service built this repository.
     */
    private val database = AiImageDatabase.getInstance(context.applicationContext)
    internal val taskDao: TaskDao = database.taskDao()
    internal val imageStore: ImageStore = database.newTagDao()
    /**
     * Starts Idle; persistGeneration, resumeTask and reportFailure write it, and progress()
     * restarts its timer branch on every new value.
     */
    internal val taskState = MutableStateFlow<TaskState>(TaskState.Idle)
    /**
     * Set to the Job of the scope passed to registerJob, and back to null by unregisterJob.
     */
    private val runningJob = MutableStateFlow<Job?>(null)
    /**
     * True between registerJob and unregisterJob; generatingFlags() exposes it as is.
     */
    private val generating = MutableStateFlow(false)

    override fun taskStates(): StateFlow<TaskState> = taskState

    override fun generatingFlags(): Flow<Boolean> = generating

    /**
     * Shared by every collector of progress(); a startTime of 0 marks it as not yet started.
     */
    private val progressTimer = FakeProgressTimer()

    /** While a task is between Compressing and its end, the timer's stage twice a second; else null. */
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun progress(): Flow<FakeProgress?> = taskState.transformLatest { state ->
        if (state is TaskState.Idle || state is TaskState.Success || state is TaskState.Failed) {
            // Reset on any idle or end state so the next task's progress starts from the
            // beginning.
            progressTimer.reset()
            emit(null)
        } else {
            // Started once per task: going from Submitting to Generating restarts this branch, but
            // the timer keeps its start time, so the shown progress does not jump back.
            if (progressTimer.startTime == 0L) progressTimer.start()
            while (true) {
                emit(progressTimer.snapshot())
                delay(500)
            }
        }
    }

    /** The on-device ESRGAN x4 upscaler, loaded on first use. */
    internal val superResolver: Upscaler by lazy { Upscaler.create(context) }

    /** Upscales the picture at path on the device: Loading, then a ResolvedImage or Failed. */
    fun superResolve(path: String): Flow<GenerationRepository.State> = channelFlow {
        // channelFlow hands its producer scope to SuperResolveFlow, which sends the states into
        // it; the flow completes once invokeProducer returns and anything it launched there
        // finishes.
        SuperResolveFlow(path, this@DistributorRepository).invokeProducer(this)
    }

    // The AI screens: the detail's enhance, its retry, the history list and the result pages.

    /**
     * Step 0 upscales the picture on the device (Saved); the other actions upload it and run an
     * edit task on the transfer server named after the action (Done with the result url).
     */
    override fun exportImage(imageId: Long, step: Int, url: String): Flow<EnhanceResult> =
        if (step == 0) superResolve(url).map { state ->
            when (state) {
                is ResolvedImage -> EnhanceResult.Saved(state.bitmap)
                is GenerationRepository.State.Failed -> EnhanceResult.Failed(state.code, state.msg)
                else -> EnhanceResult.Loading
            }
        } else flow {
            // Loading is emitted before the upload starts, so collectors see it even when the
            // upload then fails.
            emit(EnhanceResult.Loading)
            // Uploads the single local picture; a result with any count other than one is an
            // upload failure (-3) and nothing is posted.
            val uploaded = uploaderFactory.create("").upload(listOf(url))
            if (uploaded.size != 1) {
                emit(EnhanceResult.Failed(-3, "Image Upload Failed"))
                return@flow
            }
            // A fresh request id and timestamp for each call; both are signed, and the same pair
            // is sent in the task.
            val requestId = UUID.randomUUID().toString()
            val timestamp = System.currentTimeMillis()
            val task = Task(
                userId = callback.getUserId(context),
                requestId = requestId,
                aiProvider = AIProvider.Self,
                operationType = OperationType.SINGLE_IMAGE,
                prompt = EnhanceType.fromId(imageId)?.name.orEmpty(),
                images = uploaded,
                sign = callback.getSignature(requestId, timestamp.toString()),
                auth = callback.getAccessToken(),
                timestamp = timestamp,
            )
            // The second lambda re-signs with the id and time the distributor hands it;
            // runBlocking waits on the calling thread for getSignature.
            val result = Distributor.getInstance().postSyncTask(task) { id, time ->
                runBlocking { callback.getSignature(id, time.toString()) }
            }
            // Only the first result URL is kept; an empty success list becomes Failed(-1) and an
            // exception Failed(-2) with its message.
            emit(result.fold({ urls -> urls.firstOrNull()?.let { EnhanceResult.Done(it) } ?: EnhanceResult.Failed(-1, "No result") },
                { EnhanceResult.Failed(-2, it.message ?: "Enhance failed") }))
        }

    override suspend fun deleteOldTask(taskId: Long) = taskDao.deleteById(taskId)

    override fun observeTask(taskId: Long): Flow<HistoryTask?> = taskDao.observeHistoryById(taskId)

    override fun observeContainsPendingTask(): Flow<Boolean> = taskDao.observePendingExists(0L)

    private val loading = MutableStateFlow(false)

    override fun observeLoading(): Flow<Boolean> = loading

    /** Drops the rows older than the 14 days of history that the server keeps. */
    override suspend fun refresh() {
        // The finally resets loading even when the delete throws, so observeLoading() does not
        // stay true after a failed refresh.
        loading.value = true
        try {
            // 14 days in milliseconds: 14 × 24 × 3,600,000 = 1,209,600,000, passed with the
            // current time.
            taskDao.deleteExpiredTasks(System.currentTimeMillis(), 14 * 24 * 3600_000L)
        } finally {
            loading.value = false
        }
    }

    /** The power-of-two sample size that brings the decoded picture to at most maxPixels pixels. */
    internal fun calculateSampleSize(options: BitmapFactory.Options, maxPixels: Int): Int {
        // Example: 4000×3000 with maxPixels 3,000,000 gives 12,000,000 at size 1, then 2000×1500 =
        // 3,000,000 at size 2, not above the limit, so 2 is returned. The product is taken as Long
        // so large dimensions cannot overflow Int; zero dimensions return 1.
        var sampleSize = 1
        while ((options.outWidth / sampleSize).toLong() * (options.outHeight / sampleSize) > maxPixels) {
            sampleSize *= 2
        }
        return sampleSize
    }

    /** The decoded picture turned upright by the EXIF orientation of its file. */
    internal fun scaleBitmap(bitmap: Bitmap, path: String): Bitmap? {
        // A missing or unreadable EXIF block counts as 0 degrees, so the bitmap comes back as it
        // is.
        val degrees = runCatching { ExifInterface(path).rotationDegrees }.getOrDefault(0)
        if (degrees == 0) return bitmap
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        // createBitmap can return the same instance when nothing changes, so the source is
        // recycled only when a new bitmap was made.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            .also { if (it !== bitmap) bitmap.recycle() }
    }

    /**
     * coroutineScope keeps submit suspended until GenerateImageJob and every child it launches in
     * this scope finish, and rethrows their failure.
     */
    override suspend fun submit(params: GenerationParams) = coroutineScope {
        GenerateImageJob(params, this@DistributorRepository).run(this)
    }

    internal fun registerJob(scope: CoroutineScope) {
        runningJob.value = scope.coroutineContext[Job]
        generating.value = true
    }

    internal fun unregisterJob() {
        runningJob.value = null
        generating.value = false
    }

    internal fun reportFailure(failed: TaskState.Failed) {
        taskState.value = failed
    }

    /** Posts the uploaded photos as a distributor task and waits for its result images. */
    internal suspend fun persistGeneration(
        imageId: Long,
        entityId: Long,
        generationKey: String,
        prompt: String,
        originalImages: List<String>,
        originalImageUrls: List<String>,
        aspectRatio: String,
        resetOrientation: Boolean,
        consumePoints: Int,
        model: String,
        provider: Provider,
    ) {
        // Submitting covers building and signing the task; the state moves to Generating just
        // before it is posted.
        taskState.value = TaskState.Submitting
        val requestId = UUID.randomUUID().toString()
        val timestamp = System.currentTimeMillis()
        val task = Task(
            userId = callback.getUserId(context),
            requestId = requestId,
            aiProvider = if (provider == Provider.THIRD_PARTY) AIProvider.ThirdParty else AIProvider.Self,
            model = model.ifEmpty { null },
            processType = if (originalImageUrls.isEmpty()) ProcessType.TEXT2IMAGE else ProcessType.IMAGE2EDIT,
            prompt = prompt,
            images = originalImageUrls,
            aspect = aspectRatio,
            pointsCost = consumePoints,
            sign = callback.getSignature(requestId, timestamp.toString()),
            auth = callback.getAccessToken(),
            timestamp = timestamp,
        )
        taskState.value = TaskState.Generating
        // The row is first addressed by generationKey; once onPosted gives the server id the row
        // is renamed to it, and the marks below use whichever id is current, so a post that fails
        // before onPosted marks the row under generationKey.
        var rowTaskId = generationKey
        Distributor.getInstance().postSyncTask(task, onPosted = { id ->
            // The row takes the server's task id, by which an unfinished task is resumed.
            taskDao.updateTaskId(rowTaskId, id)
            rowTaskId = id
        }) { id, time ->
            runBlocking { callback.getSignature(id, time.toString()) }
        }.onSuccess { urls ->
            taskDao.markSuccess(rowTaskId, urls, System.currentTimeMillis())
            callback.onSuccess2Consume()
            taskState.value = TaskState.Success(entityId, originalImages, urls)
        }.onFailure { e ->
            val message = e.message ?: "Generation failed"
            // -2 is the code this repository uses for a failed server task, as in exportImage.
            taskDao.markFailed(rowTaskId, -2, message)
            callback.onFailure2Consume()
            reportFailure(TaskState.Failed(entityId, -2, message))
        }
    }

    override suspend fun getTaskResult(taskId: String): TaskQueryResult {
        val requestId = UUID.randomUUID().toString()
        val timestamp = System.currentTimeMillis()
        val status = Distributor.getInstance().queryAsyncTask(
            requestId, callback.getUserId(context), taskId, callback.getAccessToken(),
            callback.getSignature(requestId, timestamp.toString()), timestamp,
        )
        return when (status) {
            is QueryStatus.Completed -> TaskQueryResult.Success(status.imageUrls, System.currentTimeMillis())
            is QueryStatus.TaskFailed -> TaskQueryResult.TaskFailed(status.errorCode, status.errorMessage)
            is QueryStatus.Error -> TaskQueryResult.QueryFailed(status.code, status.message)
            QueryStatus.Pending -> TaskQueryResult.Processing(Status.PENDING.name)
        }
    }

    override suspend fun resumeTask(taskId: String) = coroutineScope {
        registerJob(this)
        try {
            taskState.value = TaskState.Generating
            // The final state is read back from the task row after polling, not from the poller's
            // return, so it depends on what the row holds then.
            TaskPoller.pollUntilDone(taskId, ::getTaskResult, taskDao)
            val task = taskDao.findByTaskId(taskId)
            taskState.value = when (task?.state) {
                GenerationTaskState.SUCCESS -> TaskState.Success(task.id, task.originalImages, task.resultUrls)
                // A failed row without a code reports -1, and one without a message an empty
                // string; a missing row falls to Idle.
                GenerationTaskState.FAIL -> TaskState.Failed(task.id, task.failCode ?: -1, task.failMsg.orEmpty())
                // Still running when the poll gave up: the row stays pending for the next resume.
                else -> TaskState.Idle
            }
        } finally {
            unregisterJob()
        }
    }

    override suspend fun resubmit(taskId: String) = coroutineScope {
        // An unknown id returns at once, without touching the job flags or taskState.
        val task = taskDao.findByTaskId(taskId) ?: return@coroutineScope
        registerJob(this)
        try {
            // The row goes back to pending, with a new time, before the task is posted again.
            taskDao.resetToPending(taskId, taskId, System.currentTimeMillis())
            // The stored uploaded URLs are reused, so nothing is uploaded again; taskId serves as
            // generationKey, so onPosted renames the row from the old server id to the new one.
            persistGeneration(
                task.imageId, task.id, taskId, task.prompt, task.originalImages, task.uploadedUrls,
                task.aspectRatio, false, task.points, task.model, task.provider,
            )
        } finally {
            // Runs even when persistGeneration throws or the scope is cancelled, so
            // generatingFlags() falls back to false.
            unregisterJob()
        }
    }
}
