/*
 * Collects the generation view model's state and reduces each one to its categories. It drops
 * values equal to the one before and hands each change to CategoryStateCollector, so state changes
 * that leave categories the same are not passed on.
 */
package com.fenvaro.ai.images.feature.generation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class PreviewLoader(
    private val activity: AiImageGeneratedActivity
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        AiImageGeneratedActivity.getGenerationViewModelOf(activity).state
            .map { it.categories }
            .distinctUntilChanged()
            .collect(CategoryStateCollector(activity))
    }
}
