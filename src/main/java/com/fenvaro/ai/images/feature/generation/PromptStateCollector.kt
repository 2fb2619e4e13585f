/*
 * Reacts to preset selections by passing the selected preset's prompt to the activity's
 * setSelectedImageUrl. Any other selection state changes nothing.
 */
package com.fenvaro.ai.images.feature.generation

import kotlinx.coroutines.flow.FlowCollector

/** Applies the prompt of a selected preset to the activity. */
internal class PromptStateCollector(private val activity: AiImageGeneratedActivity): FlowCollector<PresetSelection> {
    override suspend fun emit(p1: PresetSelection) {
        handlePromptState(p1)
    }

    suspend fun handlePromptState(state: PresetSelection) {
        // Non-selected states are ignored, so the last applied prompt stays in place.
        if (state is PresetSelection.Selected) {
            AiImageGeneratedActivity.setSelectedImageUrl(this@PromptStateCollector.activity, state.preset.prompt)
        }
    }
}
