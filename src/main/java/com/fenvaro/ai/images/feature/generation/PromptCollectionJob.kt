package com.fenvaro.ai.images.feature.generation

import kotlinx.coroutines.flow.distinctUntilChanged

/** Collects distinct preset selections from the view model's UI state. */
internal class PromptCollectionJob(private val activity: AiImageGeneratedActivity) {
    suspend fun run(): Unit {
        // distinctUntilChanged drops equal consecutive selections, so other UI state changes never
        // reapply the prompt.
        AiImageGeneratedActivity.getGenerationViewModelOf(activity).state.let { c -> PromptMappingFlow(c).distinctUntilChanged().collect(PromptStateCollector(activity)) }
    }
}
