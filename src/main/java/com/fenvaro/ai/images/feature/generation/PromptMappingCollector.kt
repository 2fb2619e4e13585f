package com.fenvaro.ai.images.feature.generation

import kotlinx.coroutines.flow.FlowCollector

/** Forwards the preset selection of each UI state downstream. */
internal class PromptMappingCollector(private val downstream: FlowCollector<PresetSelection>): FlowCollector<GenerationUiState> {
    override suspend fun emit(p1: GenerationUiState) {
        // Every state emits its preset, including repeats. Deduplication happens further down the
        // chain.
        downstream.emit(p1.preset)
    }
}
