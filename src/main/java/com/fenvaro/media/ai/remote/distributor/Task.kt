/*
 * Holds one request's data as an immutable value: user and request ids, provider and model,
 * prompt, image list, cost and optional sign and auth strings.
 */
package com.fenvaro.media.ai.remote.distributor

/**
 * Only userId, requestId, aiProvider, prompt and images lack defaults; the others default to null,
 * zero, OperationType.NONE or ProcessType.IMAGE2EDIT.
 */
data class Task(
    val userId: String,
    val requestId: String,
    val aiProvider: AIProvider,
    val model: String? = null,
    val operationType: OperationType = OperationType.NONE,
    val processType: ProcessType = ProcessType.IMAGE2EDIT,
    val prompt: String,
    val images: List<String>,
    val aspect: String? = null,
    val pointsCost: Int = 0,
    val sign: String? = null,
    val auth: String? = null,
    val timestamp: Long = 0
)
