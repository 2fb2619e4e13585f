/*
 * Lists what a running generation reports back: a FakeProgress update, success with the original
 * and result image lists, or failure with the task id, a code and a message.
 */
package com.fenvaro.ai.images.feature.generation

import com.fenvaro.ai.images.data.model.FakeProgress

sealed interface GenerationEvent {
    data class FakeProgressChanged(val fakeProgress: FakeProgress) :
        GenerationEvent

    data class GenerationSuccess(
        val originalImages: List<String>,
        val resultImages: List<String>
    ) : GenerationEvent

    data class GenerationFailed(
        val taskId: Long,
        val code: Int,
        val msg: String
    ) : GenerationEvent
}
