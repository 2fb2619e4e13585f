/*
 * Reacts to effect UI states. For a background spec, it applies the background to the collage
 * layout and then re-applies the current layout through the view model. Every other state is
 * ignored.
 */
package com.fenvaro.photo.simple.collage.ui

import app.collage.editor.BlurUiState
import app.collage.render2.CollageLayoutApplier
import kotlinx.coroutines.flow.FlowCollector

internal class LayoutStateCollector(
    private val activity: SimpleCollageActivity
) : FlowCollector<BlurUiState> {
    override suspend fun emit(value: BlurUiState) {
        handleState(value)
    }

    private suspend fun handleState(state: BlurUiState) {
        when (state) {
            is BlurUiState.BackgroundSpec -> {
                // The layout is read once, so the applier and the re-apply step get the same
                // object.
                val layerLayoutEntity = activity.layoutViewModel.currentLayout
                CollageLayoutApplier.applyBackground(
                    state,
                    activity,
                    activity.binding.layoutView.layout,
                    layerLayoutEntity
                )
                // A null layout still has its background applied, but nothing is re-applied.
                if (layerLayoutEntity != null) {
                    activity.layoutViewModel.applyLayout(layerLayoutEntity)
                }
            }
            else -> {
            }
        }
    }
}
