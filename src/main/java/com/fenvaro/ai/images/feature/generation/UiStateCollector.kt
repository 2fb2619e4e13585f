/*
 * Sends every event from the generation view model's events flow to a UiStateHandler, and suspends
 * until that flow completes.
 */
package com.fenvaro.ai.images.feature.generation

import kotlinx.coroutines.CoroutineScope

class UiStateCollector(
    private val activity: AiImageGeneratedActivity
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        AiImageGeneratedActivity.getGenerationViewModelOf(activity).events.collect(UiStateHandler(activity))
    }
}
