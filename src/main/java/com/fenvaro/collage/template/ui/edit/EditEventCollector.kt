/*
 * Applies each EditAction from a flow to the collage editor view owned by the activity. emit
 * passes every value to handleEvent, which checks the action's type and changes the matching
 * layer, looked up by id in the editor layout's layerList. It then requests a redraw or a layout
 * pass. Some branches report back through activity.viewModel.handleIntent: selecting a copied
 * layer, deselecting a removed one, recording a transform in history, or adding a doodle layer.
 * All state lives in the activity's binding and view model; the collector keeps only the activity
 * reference.
 */
package com.fenvaro.collage.template.ui.edit

import android.view.View
import com.fenvaro.collage.template.ui.edit.EditAction.AddLayer
import com.fenvaro.collage.template.ui.edit.EditAction.ApplyLayerTransformOperation
import com.fenvaro.collage.template.ui.edit.EditAction.CopyLayer
import com.fenvaro.collage.template.ui.edit.EditAction.RemoveLayer
import com.fenvaro.collage.template.ui.edit.EditAction.SyncAdjust
import com.fenvaro.collage.template.ui.edit.EditAction.UpdateDoodleThumbnail
import com.fenvaro.collage.template.ui.edit.EditAction.UpdateLayerBitmap
import com.fenvaro.collage.template.ui.edit.EditAction.UpdateLayerBlurBackground
import com.fenvaro.collage.template.ui.edit.EditAction.UpdateLayerColorBackground
import com.fenvaro.collage.template.ui.edit.EditAction.UpdateLayerCropTransform
import com.fenvaro.collage.template.ui.edit.EditAction.UpdateLayerGradientBackground
import com.fenvaro.collage.template.ui.edit.EditAction.UpdateLayerIndex
import com.fenvaro.collage.template.ui.edit.EditAction.UpdateLayerTransform
import com.fenvaro.collage.template.ui.edit.EditAction.UpdateTextLayer
import app.draw.MatrixValues
import app.collage.edit.BrushEditFragment
import kotlinx.coroutines.flow.FlowCollector
import app.layer.view.LayerCanvasView
import app.layer.view.MultiSelectLayerView
import app.collage.TransformOp
import app.collage.render.renderLayer
import app.draw.DrawnShape
import sticker.DrawableSticker
import sticker.ImageSticker
import sticker.TextSticker2
import sticker.TransformableItem
import tracker.EventTracker
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * Because it implements FlowCollector, an instance can be passed straight to a flow's collect
 * call, and handleEvent is public so an action can also be applied without a flow.
 */
class EditEventCollector(private val activity: CollageTemplateEditActivity) : FlowCollector<EditAction> {

    override suspend fun emit(value: EditAction) {
        handleEvent(value)
    }

    /**
     * The branches form two if/else-if chains: the first covers UpdateLayerIndex and
     * UpdateLayerTransform, and the second starts at UpdateLayerBitmap. An action has one type, so
     * at most one branch runs, and an action matching no branch does nothing. Every lookup uses
     * safe casts, so the wrong layout type or an unknown layer id silently skips the branch.
     */
    suspend fun handleEvent(action: EditAction) {
        // --- Layer 索引更新 ---
        if (action is UpdateLayerIndex) {
            val layout = activity.binding.editorView.getLayout()
            // The reorder is applied only when the layout is a MultiSelectLayerView; for any other
            // layout the move is dropped.
            if (layout is MultiSelectLayerView) {
                layout.moveLayer(action.fromPosition, action.toPosition)
            }
        }

        // --- 布局图层变换更新 ---
        else if (action is UpdateLayerTransform) {
            // This branch and the remove, crop and transform-operation branches accept any
            // LayerCanvasView, while the bitmap, background, text and doodle-thumbnail branches
            // need a MultiSelectLayerView.
            val layerView = activity.binding.editorView.getLayout() as? LayerCanvasView
            val layer = layerView?.layerList?.find { it.id == action.layerId }
            (layer as? TransformableItem)?.let { transformableItem ->
                transformableItem.setPendingTransform(MatrixValues(action.transformValue))

                // Both a layout pass and a redraw are requested after the pending transform is
                // set; nothing else in this branch applies it.
                activity.binding.editorView.requestLayout()
                activity.binding.editorView.invalidate()
            }
        }

        // --- 图层 Bitmap 更新 ---
        if (action is UpdateLayerBitmap) {
            val layerView = activity.binding.editorView.getLayout() as? MultiSelectLayerView
            val layer = layerView?.layerList?.find { it.id == action.layerId }
            val imageSticker = (layer as? ImageSticker)
            // keepGeometry chooses setBitmap, while false chooses setBitmapSized; if the layer is
            // missing or not an ImageSticker, neither call runs.
            if (action.keepGeometry) {
                imageSticker?.setBitmap(activity, action.bitmap)
            } else {
                imageSticker?.setBitmapSized(activity, action.bitmap)
            }
        }

        // --- 背景渲染（纯色、渐变、模糊） ---
        else if (action is UpdateLayerColorBackground || action is UpdateLayerGradientBackground || action is UpdateLayerBlurBackground) {

            // The first DrawableSticker in layerList is taken as the background target; if there
            // is none, all three background actions do nothing.
            var colorBackgroundSticker: DrawableSticker? = null
            (activity.binding.editorView.getLayout() as? MultiSelectLayerView)?.let { layout ->
                colorBackgroundSticker = layout.layerList.find { it is DrawableSticker } as? DrawableSticker
            }

            when (action) {
                is UpdateLayerColorBackground -> {
                    colorBackgroundSticker?.applyGradient(action.color)
                }

                is UpdateLayerGradientBackground -> {
                    colorBackgroundSticker?.loadFromResource(activity, action.drawableRes)
                }

                is UpdateLayerBlurBackground -> {

                    colorBackgroundSticker = (activity.binding.editorView.getLayout() as? MultiSelectLayerView)?.layerList?.find { it is DrawableSticker } as? DrawableSticker

                    colorBackgroundSticker?.let { drawable ->
                        drawable.loadFromFile(
                            activity, action.path,
                            if ((action.radius > 0)) BlurTransformation(action.radius, action.sampling) else null
                        )
                    }
                }

                else -> Unit
            }
        }

        // --- 更新文字图层 ---
        else if (action is UpdateTextLayer) {
            val layout = activity.binding.editorView.getLayout() as? MultiSelectLayerView
            // The layer must match both the text id and the TextSticker2 type, so a layer of
            // another type with the same id is ignored.
            val textLayer = layout?.layerList?.find {
                it.id == action.text.id && it is TextSticker2
            } as? TextSticker2

            textLayer?.let { layer ->
                layer.setTextColor(action.text.textColor)
                // Int.MIN_VALUE 表示没有背景色
                if (action.text.backgroundColor != 0x80000000.toInt()) {
                    // Shape 2 is used together with the given background colour, and shape 0 when
                    // the marker value means no background; what each shape number draws is
                    // decided by TextSticker2.
                    layer.setShape(2)
                    layer.setShapeColor(action.text.backgroundColor)
                } else {
                    layer.setShape(0)
                }
                // The text is set after colour and shape, and only requestLayout follows, with no
                // explicit invalidate.
                layer.setText(action.text.text)
                activity.binding.editorView.requestLayout()
            }
        }

        // --- 添加图层 ---
        else if (action is AddLayer) {
            val editorView = activity.binding.editorView
            // AddLayer inserts at action.index, and its callback only redraws, so the new layer is
            // not selected.
            renderLayer(editorView, activity, action.layout, action.layer, action.index) { newLayerId: Int ->
                invalidateEditor(activity, newLayerId)
            }
        }

        // --- 复制图层 ---
        else if (action is CopyLayer) {
            val editorView = activity.binding.editorView
            // A copy is rendered with index -1 instead of a caller-given position, and the new
            // layer is then selected through pushActionAndInvalidate.
            renderLayer(editorView, activity, action.layout, action.layer, -1) { newLayerId: Int ->
                pushActionAndInvalidate(activity, newLayerId)
            }
        }

        // --- 删除图层 ---
        else if (action is RemoveLayer) {
            val layout = activity.binding.editorView.getLayout() as? LayerCanvasView
            layout?.let { layerLayout ->
                val layer = layerLayout.layerList.firstOrNull { it.id == action.layerId }
                layer?.let {
                    // The redraw happens only when a layer with that id was found and removed.
                    layerLayout.removeLayer(it)
                    activity.binding.editorView.invalidate()
                }

                // 若删除的是当前选中的图层，则取消选中
                if (layerLayout.selectedLayer?.id == action.layerId) {
                    activity.viewModel.handleIntent(EditIntent.DeselectLayer)
                }
            }
        }

        // --- 涂鸦功能 ---
        else if (action is EditAction.StartDoodleEditor) {
            activity.binding.editorView.startDoodling()
        } else if (action is EditAction.StopDoodleEditor) {
            // The undo/redo bar is shown again, and the drawn shapes are handed to
            // updateDoodleList through the takeDoodles callback.
            activity.binding.undoRedoLayout.visibility = View.VISIBLE
            activity.binding.editorView.takeDoodles { doodleList ->
                updateDoodleList(activity, action, doodleList)
            }

            // 退出涂鸦编辑
            val currentFragment = activity.supportFragmentManager.fragments.firstOrNull { it.isVisible }
            (currentFragment as? BrushEditFragment)?.let { fragment ->
                if (action.addDoodles) {
                    val layout = activity.binding.editorView.getLayout() as? LayerCanvasView
                    layout?.let {
                        // A selection is cleared only when the doodles are being kept as a layer
                        // and some layer is currently selected.
                        if (it.selectedLayer != null) {
                            activity.viewModel.handleIntent(EditIntent.DeselectLayer)
                        }
                    }
                }
                activity.bottomAnimator.animateToolsOutForFragment(fragment)
                fragment.setBackPressedEnabled(false)
            }
        } else if (action is EditAction.ClearDoodles) {
            activity.binding.editorView.clearDoodles()
        } else if (action is EditAction.SetEditorDoodleStrokeWidth) {
            // This and the following doodle setters copy the action's value unchanged onto the
            // editor view's paint, shape or preview settings.
            activity.binding.editorView.doodlePaintStrokeWidth = action.strokeWidth
        } else if (action is EditAction.SetEditorDoodleColor) {
            activity.binding.editorView.doodlePaintColor = action.color
        } else if (action is EditAction.SetEditorDoodleAlpha) {
            activity.binding.editorView.doodlePaintAlpha = action.alpha
        } else if (action is EditAction.SetEditorDoodleShape) {
            activity.binding.editorView.doodleShape = action.shape
        } else if (action is EditAction.SetEditorDoodleEraserStrokeWidth) {
            activity.binding.editorView.doodleEraserStrokeWidth = action.strokeWidth
        } else if (action is EditAction.SetEditorDoodleStrokePreview) {
            activity.binding.editorView.setEnablePreviewDoodleStroke(action.enable)
        } else if (action is EditAction.SetEditorDoodleEraserStrokePreview) {
            activity.binding.editorView.setEnablePreviewEraserStroke(action.enable)
        } else if (action is EditAction.OnDoodlingAdd) {
            // Single doodles are added or removed on the editor view as they are drawn or undone.
            activity.binding.editorView.addDoodle(action.doodle)
        } else if (action is EditAction.OnDoodlingRemove) {
            activity.binding.editorView.removeDoodle(action.doodle)
        }

        // --- 更新涂鸦缩略图 ---
        else if (action is UpdateDoodleThumbnail) {
            val layout = activity.binding.editorView.getLayout() as? MultiSelectLayerView
            // This works like UpdateLayerBitmap with keepGeometry false: the bitmap is always set
            // through setBitmapSized.
            val layer = layout?.layerList?.find { it.id == action.layerId } as? ImageSticker
            layer?.setBitmapSized(activity, action.bitmap)
        }

        // --- 更新裁剪图片的变换 ---
        else if (action is UpdateLayerCropTransform) {
            val layerView = activity.binding.editorView.getLayout() as? LayerCanvasView
            val imageSticker = layerView?.layerList?.find { it.id == action.layerId } as? TransformableItem
            imageSticker?.let { sticker ->
                val originalMatrix = android.graphics.Matrix()

                // 设置变换值
                originalMatrix.setValues(action.cropTransformValue)
                // 设置裁剪变换矩阵
                sticker.setUserMatrix(originalMatrix)
                // 重新绘制视图以应用变换
                activity.binding.editorView.invalidate()
            }
        }

        // --- 调节同步 ---
        else if (action is SyncAdjust) {
            // 无需处理
        }

        // --- 应用图层变换 ---
        else if (action is ApplyLayerTransformOperation) {
            val layerView = activity.binding.editorView.getLayout() as? LayerCanvasView
            val layer = layerView?.layerList?.find { it.id == action.layerId }

            (layer as? TransformableItem)?.let { sticker ->
                when (action.op) {
                    TransformOp.ROTATE_CW, TransformOp.ROTATE_CCW -> sticker.rotateBy(action.amount)
                    // Zoom passes the current scale factor plus amount, for example scale 1.0 with
                    // amount 0.1 calls scaleBy(1.1), so zooming out relies on a negative amount.
                    TransformOp.ZOOM_IN, TransformOp.ZOOM_OUT -> sticker.scaleBy(sticker.getScaleFactor() + action.amount)
                    TransformOp.FLIP_HORIZONTAL -> sticker.flipHorizontal()
                    TransformOp.FLIP_VERTICAL -> sticker.flipVertical()
                }

                // After the operation, a copy of the sticker's resulting transform is sent to the
                // view model with addToHistory true, so each button-driven operation becomes an
                // undoable step.
                activity.viewModel.handleIntent(
                    EditIntent.UpdateLayerTransform(
                        layerId = action.layerId,
                        matrix = sticker.getTransformCopy(),
                        addToHistory = true
                    )
                )
            }
        }
    }

    /**
     * 推送选中动作并刷新编辑器视图
     */
    private fun pushActionAndInvalidate(activity: CollageTemplateEditActivity, newLayerId: Int) {
        // The copied layer is selected in the view model before the editor is redrawn.
        activity.viewModel.handleIntent(EditIntent.SelectLayer(newLayerId))
        activity.binding.editorView.invalidate()
    }

    /**
     * 将涂鸦添加为新图层
     */
    private fun updateDoodleList(
        activity: CollageTemplateEditActivity,
        action: EditAction,
        doodleList: List<DrawnShape>
    ) {
        // The layer is added only when a layout exists, at least one shape was drawn, and the
        // action is a StopDoodleEditor with addDoodles set; otherwise the drawn shapes are not
        // turned into a layer.
        if (activity.binding.editorView.getLayout() != null
            && doodleList.isNotEmpty()
            && action is EditAction.StopDoodleEditor
            && action.addDoodles
        ) {
            // The tracking call is made just before the doodle layer request, so it is recorded
            // only when a layer is actually added.
            EventTracker.record()

            activity.viewModel.handleIntent(EditIntent.AddDoodleLayer(doodleList))
        }
    }

    private fun invalidateEditor(activity: CollageTemplateEditActivity, newLayerId: Int) {
        // Only the editor is redrawn; the new layer id does not change the selection.
        activity.binding.editorView.invalidate()
    }
}
