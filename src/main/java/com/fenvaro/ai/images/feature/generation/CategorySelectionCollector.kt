/*
 * Collects the generation view model's state as latestCategoryIdsForImage lists through
 * SelectedCategoryFlow. It skips a list equal to the one before it and hands each change to
 * CategoryIdCollector.
 */
package com.fenvaro.ai.images.feature.generation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

class CategorySelectionCollector(
    private val activity: AiImageGeneratedActivity
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        AiImageGeneratedActivity.getGenerationViewModelOf(activity)
            .state
            .run(::SelectedCategoryFlow)
            .distinctUntilChanged()
            .collect(CategoryIdCollector(activity))
    }
}
