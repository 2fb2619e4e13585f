package app.distributor

import ai.images.repository.GenerationRepository
import ai.images.repository.TaskState
import android.content.Context
import app.images.dao.ImageStore
import app.images.dao.TaskDao
import com.fenvaro.ai.images.core.proxy.AiImageCallback
import com.fenvaro.ai.images.data.local.AiImageDatabase
import com.fenvaro.ai.images.data.model.GenerationParams
import com.fenvaro.ai.images.data.model.Provider
import com.fenvaro.media.ai.remote.distributor.AIProvider
import com.fenvaro.media.ai.remote.distributor.Distributor
import com.fenvaro.media.ai.remote.distributor.ProcessType
import com.fenvaro.media.ai.remote.distributor.Task
import image.upload.ImageUploaderRule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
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
    private val database = AiImageDatabase.getInstance(context.applicationContext)
    internal val taskDao: TaskDao = database.taskDao()
    internal val imageStore: ImageStore = database.newTagDao()
    internal val taskState = MutableStateFlow<TaskState>(TaskState.Idle)
    private val runningJob = MutableStateFlow<Job?>(null)
    private val generating = MutableStateFlow(false)

    override fun taskStates(): StateFlow<TaskState> = taskState

    override fun generatingFlags(): Flow<Boolean> = generating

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
        Distributor.getInstance().postSyncTask(task) { id, time ->
            runBlocking { callback.getSignature(id, time.toString()) }
        }.onSuccess { urls ->
            taskDao.markSuccess(generationKey, urls, System.currentTimeMillis())
            callback.onSuccess2Consume()
            taskState.value = TaskState.Success(entityId, originalImages, urls)
        }.onFailure { e ->
            val message = e.message ?: "Generation failed"
            taskDao.markFailed(generationKey, -2, message)
            callback.onFailure2Consume()
            reportFailure(TaskState.Failed(entityId, -2, message))
        }
    }
}
