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
     * Local result paths start empty, and the remote result URLs go into remoteResultUrls.
     * Uploaded URLs become the reference images. The request id is stored after
     * RequestIdParser.parseImageId, not as received.
     */
    fun toAiImageTaskEntity(): AiImageTaskEntity {
        return AiImageTaskEntity(
            taskId = taskId,
            requestId = RequestIdParser.parseImageId(requestId),
            state = state,
            prompt = prompt,
            aspectRatio = aspectRatio,
            resultPaths = emptyList(),
            referenceImages = uploadedUrls,
            createTime = createTime,
            completeTime = completeTime,
            remoteResultUrls = resultUrls,
            failCode = failCode,
            failMsg = failMsg,
            points = points,
            model = model,
            provider = provider
        )
    }
}
