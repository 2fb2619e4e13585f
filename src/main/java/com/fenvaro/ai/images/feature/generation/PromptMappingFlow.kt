package com.fenvaro.ai.images.feature.generation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps each UI state to its preset selection. */
internal class PromptMappingFlow(private val source: Flow<GenerationUiState>): Flow<PresetSelection> {
    override suspend fun collect(p1: FlowCollector<PresetSelection>) {
        // Each collect starts its own collection of the source. Nothing is shared between
        // collectors.
        source.collect(PromptMappingCollector(p1))
    }
}
