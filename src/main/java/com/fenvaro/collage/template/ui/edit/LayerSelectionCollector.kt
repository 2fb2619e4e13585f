/*
 * Keeps the editor UI in step with the selected layer id by updating the layers list, the canvas
 * selection and the bottom operation panel. A null id hides the operation panel, exits canvas
 * group mode, clears the canvas selection and empties the operation buttons. A non-null id makes
 * the canvas select the matching layer if it is not already selected. It may also switch the
 * bottom bar from tools to layer operations.
 */
package com.fenvaro.collage.template.ui.edit

import android.view.View
import com.fenvaro.collage.template.data.model.CollageTemplateEditableBackgroundLayer
import com.fenvaro.collage.template.data.model.CollageTemplateEditableLayer
import com.fenvaro.collage.template.data.model.CollageTemplateEditablePlaceholderLayer
import kotlinx.coroutines.flow.FlowCollector
import app.layer.view.LayerCanvasView
import sticker.DrawableSticker

class LayerSelectionCollector(
        private val activity: CollageTemplateEditActivity,
    ) : FlowCollector<Int?> {
        /** 图层选中变化回调，根据选中结果更新工具栏和操作按钮 */
        suspend fun onLayerSelected(id: Int?) {
            // A null id is passed to the adapter as -1; the callback receives the layer and its
            // list index for scrolling and button updates.
            activity.layersAdapter.selectLayerById(id ?: -1) { layer, index ->
                updateLayerSelection(
                    activity,
                    layer,
                    index
                )
            }
            // The canvas is null when the editor's layout is not a LayerCanvasView, and that turns
            // every canvas step below into a no-op.
            val canvas = activity.binding.editorView.getLayout() as? LayerCanvasView

            if (id == null) {
                activity.bottomAnimator.hideLayerOperation()
                canvas?.takeIf { it.isGroupModeActive }?.exitGroupMode()
                canvas?.takeIf { it.selectedLayer != null }?.clearSelection()
                activity.operationAdapter.clear()
            } else {
                val sticker = canvas?.layerList?.firstOrNull { it.id == id }
                val currentSelectedStickerId = canvas?.selectedLayer?.id

                // The canvas is asked to select the layer only when it is found and differs from
                // the current selection.
                if (currentSelectedStickerId != id && sticker != null) {
                    canvas?.selectLayer(sticker, true)
                }

                // Only non-drawable stickers switch the bottom bar, and only while the tools list
                // is visible and the layer operation panel is not.
                if (sticker != null && !(sticker is DrawableSticker)) {
                    if (activity.binding.layerOperationLayout.visibility != View.VISIBLE && activity.binding.toolsRecyclerView.visibility == View.VISIBLE) {
                        activity.bottomAnimator.toggleToolsAnimation()
                    }
                }
            }
        }

        override suspend fun emit(value: Int?) {
            onLayerSelected(value)
        }

        private fun updateLayerSelection(
            activity: CollageTemplateEditActivity,
            layer: CollageTemplateEditableLayer,
            index: Int
        ) {
            activity.binding.layersRecyclerView.scrollToPosition(index)
            // Background layers only scroll the layers list and keep the current operation buttons.
            if (layer is CollageTemplateEditableBackgroundLayer) {
                return
            }
            // 仅当新旧图层均为同类占位图层且形状相同时不刷新按钮列表
            val old = activity.operationAdapter.selectedLayer
            if (old != null
                && old.javaClass == layer.javaClass
                && old is CollageTemplateEditablePlaceholderLayer
                && layer is CollageTemplateEditablePlaceholderLayer
                && old.shapeType == layer.shapeType
            ) {
                // The same buttons act on the newly selected placeholder.
                activity.operationAdapter.selectedLayer = layer
                return
            }

            // Rebuilds the operation buttons for the new layer, also passing the adapter's current
            // placeholder count.
            activity.operationAdapter.showOperators(layer, activity.layersAdapter.countPlaceholders())
        }
    }
