/*
 * Rotates the collage layout whenever a blur UI state reports a rotation change.
 */
package com.fenvaro.photo.simple.collage.ui

import app.collage.editor.BlurUiState
import layer.CollageLayerView
import kotlinx.coroutines.flow.FlowCollector

class BlurEventsCollector(private val activity: SimpleCollageActivity) : FlowCollector<BlurUiState> {
    override suspend fun emit(value: BlurUiState) = handleBlurEvent(value)

    private fun handleBlurEvent(evt: BlurUiState) {
        // Only BlurChanged is handled; other states, or a layout that is not a CollageLayerView,
        // are silently ignored.
        if (evt is BlurUiState.BlurChanged) (activity.binding.collageView.getLayout() as? CollageLayerView)?.setRotation(evt.rotation)
    }
}
