/*
 * Models the generation screen's states: loading, failed, whether a pending task exists, or
 * success carrying the image detail.
 */
package com.fenvaro.ai.images.feature.generation

import com.fenvaro.ai.images.data.model.ImageDetail

sealed interface GenerationState {

    data object Loading : GenerationState

    data class ContainsPendingTask(val contains: Boolean) : GenerationState

    data object Failed : GenerationState

    data class Successful(val imageDetail: ImageDetail) : GenerationState
}
