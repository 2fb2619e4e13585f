package com.fenvaro.ai.images.feature.generation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps each UI state to its category state. */
internal class CategoryMappingFlow(private val source: Flow<GenerationUiState>): Flow<CategoryState> {
    override suspend fun collect(p1: FlowCollector<CategoryState>) {
        // Each collect starts its own collection of the source. Nothing is cached between
        // collectors.
        source.collect(CategoryMappingCollector(p1))
    }
}
