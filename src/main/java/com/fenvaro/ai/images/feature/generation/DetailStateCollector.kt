/*
 * Sends every effect from the detail view model's commandFlow to a DetailStateHandler, and
 * suspends until that flow completes.
 */
package com.fenvaro.ai.images.feature.generation

import kotlinx.coroutines.CoroutineScope

class DetailStateCollector(
    private val activity: AiImageGeneratedActivity
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        AiImageGeneratedActivity.getDetailViewModelOf(activity).commandFlow.collect(DetailStateHandler(activity))
    }
}
