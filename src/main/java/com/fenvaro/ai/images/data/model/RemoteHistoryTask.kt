package com.fenvaro.ai.images.data.model

import com.fenvaro.ai.images.data.local.entity.AiImageTaskEntity
import ai.image.support.RequestIdParser

data class RemoteHistoryTask(
    val requestId: String,
    val taskId: String,
    val prompt: String,
    val aspectRatio: String,

    val resultUrls: List<String>,
    val uploadedUrls: List<String>,

    val points: Int,
    val provider: Provider,
    val model: String,

    val operationType: String,
    val state: GenerationTaskState,

    val failCode: Int?,
    val failMsg: String?,

    val createTime: Long,
    val completeTime: Long
) {
    /**
     * The image id is parsed from the request id by RequestIdParser.parseImageId. Local photos
     * start empty; the uploaded URLs and the remote result URLs are kept as received.
     */
    fun toAiImageTaskEntity(): AiImageTaskEntity {
        return AiImageTaskEntity(
            taskId = taskId,
            imageId = RequestIdParser.parseImageId(requestId),
            state = state,
            prompt = prompt,
            aspectRatio = aspectRatio,
            originalImages = emptyList(),
            uploadedUrls = uploadedUrls,
            createTime = createTime,
            completeTime = completeTime,
            resultUrls = resultUrls,
            failCode = failCode,
            failMsg = failMsg,
            points = points,
            model = model,
            provider = provider
        )
    }
}
