/*
 * Applies margin changes from a BlurUiState flow to the editor's current layout. Other states are
 * ignored, and so are layouts that are not a LayerView.
 */
package com.fenvaro.photo.simple.collage.ui

import app.collage.editor.BlurUiState
import kotlinx.coroutines.flow.FlowCollector
import app.layer.view.LayerView

internal class SelectionEventCollector(
    private val activity: SimpleCollageActivity
) : FlowCollector<BlurUiState> {

    override suspend fun emit(value: BlurUiState) {
        handleSelectionEvent(value)
    }

    private fun handleSelectionEvent(event: BlurUiState) {
        if (event is BlurUiState.Margin) {
            val currentLayout = activity.binding.editorView.layout
            // Only a LayerView layout has its margin set.
            if (currentLayout is LayerView) {
                currentLayout.margin = event.value
            }
        }
    }
}
