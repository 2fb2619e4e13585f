package app.distributor

import android.graphics.BitmapFactory
import ai.images.repository.TaskState
import kotlinx.coroutines.CoroutineScope
import com.fenvaro.ai.images.data.local.entity.AiImageTaskEntity
import com.fenvaro.ai.images.data.model.AspectRatio
import com.fenvaro.ai.images.data.model.GenerationParams
import com.fenvaro.ai.images.data.model.GenerationTaskState
import java.util.UUID

internal class GenerateImageJob(
    private val params: GenerationParams,
    private val repository: DistributorRepository,
) {

    suspend fun run(scope: CoroutineScope) {
        // Only the bounds of the first original are decoded, so its size picks the ratio without
        // loading pixels. With no originals the ratio is 1:1.
        val aspectRatio = if (params.originalImages.isNotEmpty()) {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(params.originalImages[0], options)
            AspectRatio.findClosestAspectRatio(options.outWidth, options.outHeight)
        } else {
            AspectRatio.RATIO_1_1
        }

        // This random key identifies the row in the later updateState and updateOriginalImageUrls
        // calls.
        val generationKey = UUID.randomUUID().toString()
        val entityId = repository.taskDao.insert(
            AiImageTaskEntity(
                taskKey = generationKey,
                imageId = params.imageId,
                state = GenerationTaskState.PENDING,
                prompt = params.prompt,
                aspectRatio = aspectRatio.toString(),
                originalImages = params.originalImages,
                templateImages = listOf(),
                pushTime = System.currentTimeMillis(),
                finishTime = 0L,
                resultImages = listOf(),
                serverTaskId = null,
                errorMessage = null,
                consumePoints = params.consumePoints,
                model = params.model,
                provider = params.provider,
            )
        )
        // This runs before the try, so the stored image is already removed if the upload later
        // fails.
        if (params.imageId > 0L) {
            repository.imageStore.delete(params.imageId)
        }

        // Paired with unregisterJob in finally, so every exit releases it, including the early
        // upload-failure return.
        repository.registerJob(scope)
        try {
            repository.taskState.value = TaskState.Compressing

            val allImages = params.originalImages.toMutableList()
            if (params.material.isNotEmpty()) {
                allImages.add(params.material)
            }

            repository.taskState.value = TaskState.Uploading
            val uploader = repository.uploaderFactory.create(params.model)
            val uploadedUrls = uploader.upload(allImages)
            // Two originals plus a material expect three URLs. Any other count is treated as a
            // failed upload with code -3.
            val expectedSize = params.originalImages.size + (if (params.material.isNotEmpty()) 1 else 0)

            if (uploadedUrls.size != expectedSize) {
                repository.taskDao.updateState(generationKey, -3, "Image Upload Failed")
                repository.reportFailure(TaskState.Failed(entityId, -3, "Image Upload Failed"))
                return
            }

            repository.taskDao.updateOriginalImageUrls(generationKey, uploadedUrls)

            repository.persistGeneration(
                imageId = params.imageId,
                entityId = entityId,
                generationKey = generationKey,
                prompt = params.prompt,
                originalImages = params.originalImages,
                originalImageUrls = uploadedUrls,
                aspectRatio = aspectRatio.toString(),
                resetOrientation = false,
                consumePoints = params.consumePoints,
                model = params.model,
                provider = params.provider,
            )
        } catch (e: Exception) {
            // A thrown exception gets code -1. The row and the reported failure carry the same
            // code and message.
            val message = e.message ?: "Unknown error"
            repository.taskDao.updateState(generationKey, -1, message)
            repository.reportFailure(TaskState.Failed(entityId, -1, message))
        } finally {
            repository.unregisterJob()
        }
    }
}
