/*
 * Applies padding changes from a BlurUiState flow to the editor's current layout. Other states are
 * ignored, and so are layouts that are not a LayerView.
 */
package com.fenvaro.photo.simple.collage.ui

import app.collage.editor.BlurUiState
import kotlinx.coroutines.flow.FlowCollector
import app.layer.view.LayerView

internal class AdjustEventCollector(
    private val activity: SimpleCollageActivity
) : FlowCollector<BlurUiState> {

    override suspend fun emit(value: BlurUiState) {
        handleAdjustEvent(value)
    }

    private fun handleAdjustEvent(event: BlurUiState) {
        if (event is BlurUiState.Padding) {
            val currentLayout = activity.binding.editorView.layout
            // Only a LayerView layout has its padding set.
            if (currentLayout is LayerView) {
                currentLayout.padding = event.value
            }
        }
    }
}
