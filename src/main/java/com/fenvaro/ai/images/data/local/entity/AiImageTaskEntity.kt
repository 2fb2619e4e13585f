/*
 * Record of one image generation task; failCode and failMsg are nullable but have no defaults, so
 * callers must pass them explicitly.
 */
package com.fenvaro.ai.images.data.local.entity

import com.fenvaro.ai.images.data.model.GenerationTaskState
import com.fenvaro.ai.images.data.model.Provider

data class AiImageTaskEntity(
    val id: Long = 0,
    val taskId: String,
    val imageId: Long = -1,
    val state: GenerationTaskState,
    val prompt: String,
    val aspectRatio: String,
    val originalImages: List<String>,
    val uploadedUrls: List<String>,
    val createTime: Long,
    val completeTime: Long = 0L,
    val resultUrls: List<String> = listOf(),
    val failCode: Int?,
    val failMsg: String?,
    val points: Int = 0,
    val model: String = "",
    val provider: Provider = Provider.SELF
)
