/*
 * Runs one image-generation request: it picks an aspect ratio from the first source image, records
 * a PENDING task row, uploads the sources plus any material, then hands the uploaded URLs to the
 * repository's persistGeneration. Progress is published by setting repository.taskState to
 * Compressing and then Uploading. The job is registered with the repository before the try block,
 * and the finally block unregisters it on every exit, including the early upload-failure return.
 * Failures mark the row by its random key and report a Failed state that carries the inserted row
 * id.
 */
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
        // Only the bounds are decoded, so no pixels are loaded; outWidth and outHeight feed the
        // closest-ratio lookup, and with no source images the ratio falls back to 1:1.
        val aspectRatio = if (params.originalImages.isNotEmpty()) {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(params.originalImages[0], options)
            AspectRatio.findClosestAspectRatio(options.outWidth, options.outHeight)
        } else {
            AspectRatio.RATIO_1_1
        }

        // This random key identifies the row in the later markFailed and updateUploadedUrls calls.
        val generationKey = UUID.randomUUID().toString()
        val entityId = repository.taskDao.insert(
            AiImageTaskEntity(
                taskId = generationKey,
                imageId = params.imageId,
                state = GenerationTaskState.PENDING,
                prompt = params.prompt,
                aspectRatio = aspectRatio.toString(),
                originalImages = params.originalImages,
                uploadedUrls = listOf(),
                createTime = System.currentTimeMillis(),
                completeTime = 0L,
                resultUrls = listOf(),
                failCode = null,
                failMsg = null,
                points = params.consumePoints,
                model = params.model,
                provider = params.provider,
            )
        )
        // A positive imageId deletes stored entries for that id once the new row exists; zero or
        // negative skips the delete.
        if (params.imageId > 0L) {
            repository.imageStore.deleteByImageId(params.imageId)
        }

        // Registering outside the try means unregisterJob runs only for a job that was registered,
        // and it runs on every exit after that point.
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
            // For example, two originals plus non-empty material gives 3, and an upload returning
            // 2 or 4 URLs fails with code -3 without persisting.
            val expectedSize = params.originalImages.size + (if (params.material.isNotEmpty()) 1 else 0)

            if (uploadedUrls.size != expectedSize) {
                repository.taskDao.markFailed(generationKey, -3, "Image Upload Failed")
                repository.reportFailure(TaskState.Failed(entityId, -3, "Image Upload Failed"))
                return
            }

            repository.taskDao.updateUploadedUrls(generationKey, uploadedUrls)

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
            // Code -1 covers any exception from the Compressing step through persistGeneration,
            // including coroutine cancellation, because CancellationException is an Exception.
            val message = e.message ?: "Unknown error"
            repository.taskDao.markFailed(generationKey, -1, message)
            repository.reportFailure(TaskState.Failed(entityId, -1, message))
        } finally {
            repository.unregisterJob()
        }
    }
}
