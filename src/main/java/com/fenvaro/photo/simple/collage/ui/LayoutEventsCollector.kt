/*
 * Sets the collage layout's aspect ratio whenever a layout change arrives.
 */
package com.fenvaro.photo.simple.collage.ui

import app.collage.editor.BlurUiState
import layer.CollageLayerView
import kotlinx.coroutines.flow.FlowCollector

class LayoutEventsCollector(private val activity: SimpleCollageActivity) : FlowCollector<BlurUiState> {
    override suspend fun emit(value: BlurUiState) = handleLayoutEvent(value)

    private fun handleLayoutEvent(evt: BlurUiState) {
        // This collector takes the same BlurUiState type as blur events, so only LayoutChanged
        // acts here; a layout that is not a CollageLayerView is skipped.
        if (evt is BlurUiState.LayoutChanged) (activity.binding.collageView.getLayout() as? CollageLayerView)?.setAspectRatio(evt.aspectRatio)
    }
}
