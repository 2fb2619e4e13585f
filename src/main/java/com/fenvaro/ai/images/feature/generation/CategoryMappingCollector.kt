package com.fenvaro.ai.images.feature.generation

import kotlinx.coroutines.flow.FlowCollector

/** Forwards the category state of each UI state downstream. */
internal class CategoryMappingCollector(private val downstream: FlowCollector<CategoryState>): FlowCollector<GenerationUiState> {
    override suspend fun emit(p1: GenerationUiState) {
        // The categories field is passed through unchanged for every state, including repeats.
        downstream.emit(p1.categories)
    }
}
