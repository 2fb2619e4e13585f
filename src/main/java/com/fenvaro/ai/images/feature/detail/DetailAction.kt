/*
 * Defines the actions handed to DetailViewModel.handleIntent; the tips dialog sends
 * PickTipsContinue, and the other cases carry the IDs and settings that each request needs.
 */
package com.fenvaro.ai.images.feature.detail

import com.fenvaro.ai.images.data.model.EnhanceType
import com.fenvaro.ai.images.data.model.Provider

sealed interface DetailAction {
    data class SetSkipConfirm(val skip: Boolean): DetailAction
    data class LoadImageDetail(val imageId: Long): DetailAction
    /**
     * Carries everything one generation request needs: task and image IDs, prompt, material,
     * source image strings, VIP flag, point cost, model name and provider.
     */
    data class PostGenerateImageTask(val taskId: Long,val imageId: Long,val prompt: String, val material: String, val images: List<String>, val isVip: Boolean, val consumePoints: Int, val model: String,val provider: Provider): DetailAction
    data class SetupEnhanceSlot(val enhanceType: EnhanceType): DetailAction
    data object PickTipsContinue : DetailAction
}
