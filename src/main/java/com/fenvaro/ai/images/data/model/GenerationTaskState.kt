/*
 * Enumerates the four states a generation task can be in.
 */
package com.fenvaro.ai.images.data.model

/**
 * 生成任务状态
 */
enum class GenerationTaskState {
    PENDING,
    SUCCESS,
    FAIL,
    RECOVERABLE,
}
