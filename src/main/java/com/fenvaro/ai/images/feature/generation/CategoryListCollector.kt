/*
 * Turns a collector of category-id lists into a collector of GenerationUiState by passing each
 * state's latestCategoryIdsForImage on to it.
 */
package com.fenvaro.ai.images.feature.generation

import kotlinx.coroutines.flow.FlowCollector

class CategoryListCollector(
    private val collector: FlowCollector<List<Long>>
) : FlowCollector<GenerationUiState> {

    override suspend fun emit(value: GenerationUiState) {
        collector.emit(value.latestCategoryIdsForImage)
    }
}
