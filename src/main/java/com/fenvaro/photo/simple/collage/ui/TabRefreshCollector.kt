/*
 * On each refresh signal, reopens the senior panel at the adapter's selected position if that tab
 * is selected, then clears any layer canvas selection.
 */
package com.fenvaro.photo.simple.collage.ui

import app.layer.view.LayerCanvasView
import kotlinx.coroutines.flow.FlowCollector

class TabRefreshCollector(private val activity: SimpleCollageActivity) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) = refreshTabSelection(value)

    private fun refreshTabSelection(u: Unit) {
        if (activity.binding.seniorTab.isSelected) {
            activity.openSeniorPanel(activity.seniorTabAdapter.selectedPosition)
        }
        (activity.binding.collageView.getLayout() as? LayerCanvasView)?.clearSelection()
    }
}
