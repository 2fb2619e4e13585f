/*
 * Turns each CollageEvent into a new editor layout through LayerRenderer, using the activity's
 * paths and the view model's current filter and filter set, then installs it on the editor. It
 * then updates the rest of the UI according to the kind of layout: the operation adapter, the
 * effect view model's size and crop points, or the sticker tab.
 */
package com.fenvaro.photo.simple.collage.ui

import app.collage.editor.CollageEvent
import kotlinx.coroutines.flow.FlowCollector
import app.layer.view.FixedSizeCanvasView
import app.layer.view.LayerLayoutView
import app.layer.view.LayerView
import app.layer.view.CollageLayout
import app.layer.view.SelectionLayerView
import app.collage.render2.LayerRenderer

internal class LayoutCollector(
    private val activity: SimpleCollageActivity
) : FlowCollector<CollageEvent> {

    override suspend fun emit(value: CollageEvent) {
        handleLayoutState(value)
    }

    private suspend fun handleLayoutState(event: CollageEvent) {
        val editor = activity.binding.editorView
        val state = activity.pathsArray
        val layoutViewModelbind = activity.layoutViewModel

        val newLayout = LayerRenderer.renderItem(
            item = event,
            context = activity,
            oldLayout = editor,
            state = state,
            currentFilter = layoutViewModelbind.currentFilter,
            filterSet = layoutViewModelbind.filterSet
        )

        // A null result leaves the current layout and all other UI unchanged.
        if (newLayout != null) {
            editor.layout = newLayout

            when (newLayout) {
                is SelectionLayerView -> activity.operationAdapter.updateOperations(activity.pathsArray.size)
                is LayerView -> {
                    activity.operationAdapter.fullMode = false
                    // Copies the new layer's size, margin, padding and rotation into the effect
                    // view model.
                    activity.effectViewModelBind.size = newLayout.size
                    activity.effectViewModelBind.setCropPoints(
                        newLayout.margin,
                        newLayout.padding,
                        newLayout.rotation,
                    )
                }

                is LayerLayoutView -> {
                    // The sticker tab is deselected only when the pager is on page 2.
                    if (activity.binding.pager.currentItem == 2) {
                        activity.binding.stickerTab.isSelected = false
                    }
                    // Posting defers the adapter update to the editor's message queue, so it runs
                    // after the new layout is set and this handler has returned.
                    editor.post {
                        updateOperationAdapter(activity, newLayout)
                    }
                }

                is FixedSizeCanvasView -> {
                    activity.operationAdapter.clearOperations()
                }
            }
        }
    }

    private fun updateOperationAdapter(activity: SimpleCollageActivity, newLayout: CollageLayout) {
        activity.operationAdapter.showOperations((newLayout as LayerLayoutView).isInitialLayout)
    }

}
