package app.layer.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import app.layout.AspectRatio2
import app.layout.GeometryUtils
import sticker.BaseSticker
import sticker.DrawableSticker
import sticker.TransformableItem

/**
 * A view that displays layers and, in group mode, draws borders around the layers
 * whose ids are selected.
 */
class MultiSelectLayerView @JvmOverloads constructor(
    context: Context,
    width: Float,
    height: Float,
    aspectRatio: AspectRatio2
) : LayerCanvasView(context) {

    // Keep track of which layers are selected for group mode
    private val selectedLayerIds = mutableSetOf<Int>()

    init {
        layerStyle = aspectRatio // Set ratio
        fitViewport(width, height, aspectRatio.ratio)
        geometry.setRect(0f, 0f, viewportSize[0], viewportSize[1], 0f)
    }

    override fun layoutContent(newWidth: Int, newHeight: Int) {
        viewWidth = newWidth
        viewHeight = newHeight

        val oldContentWidth = contentWidth
        val oldContentHeight = contentHeight

        fitViewport(newWidth.toFloat(), newHeight.toFloat(), layerStyle.ratio)
        // One factor is applied to both axes, so layers keep their proportions; a fixed geometry
        // leaves sizes unchanged.
        val scale = if (geometry.isEmpty) 1f else GeometryUtils.scaleRatio(
            viewportSize[0],
            viewportSize[1],
            oldContentWidth,
            oldContentHeight
        )

        val offsetX = (newWidth - viewportSize[0]) / 2f
        val offsetY = (newHeight - viewportSize[1]) / 2f
        val right = offsetX + viewportSize[0]
        val bottom = offsetY + viewportSize[1]

        geometry.setRect(
            offsetX,
            offsetY,
            right,
            bottom,
            0f
        )

        val w = right - offsetX
        val h = bottom - offsetY

        // Every layer is placed by its centre fraction (angle, left2), with its scaled size split
        // evenly around that point.
        layers.forEach { layer ->
            layer.setBounds(
                left =  offsetX + layer.angle * w - scale * layer.width / 2f,
                top =  offsetY + (layer.left2 * h) - scale * layer.height / 2f,
                right =  offsetX + (layer.angle * w) + scale * layer.width / 2f,
                bottom =  offsetY + (layer.left2 * h) + scale * layer.height / 2f
            )
        }
    }

    // Override drawLayers to handle selection rendering
    override fun drawLayers(canvas: Canvas) {
        // Clipping first keeps layer parts outside the canvas shape, as well as the borders and
        // handles drawn afterwards, from showing.
        canvas.clipPath(geometry.path)
        // Draw each layer
        layers.forEach { it.draw(canvas) }

        // Handle selection rendering
        if (isGroupModeActive) {
            // In group mode: Draw borders for selected layers
            layers.forEach { layer ->
                if (layer is TransformableItem && selectedLayerIds.contains(layer.id)) {
                    // The selected layer gets a solid border and the other group members a
                    // long-dash border.
                    selectionPaint.pathEffect = if (layer == selectedLayer) null else longDashEffect
                    layer.drawBorder(canvas, selectionPaint)
                }
            }
        } else {
            // In normal mode: Draw handles for selected layer
            selectionPaint.pathEffect = null
            (selectedLayer as? TransformableItem)?.drawHandles(canvas, selectionPaint)
        }
        // Draw guide lines
        if (showGrid) {
            drawGuides(canvas)
        }
    }

    /**
     * The shorter content side is scaled to targetWidth: 1000x2000 with target 500 gives a
     * 500x1000 bitmap, and 2000x1000 gives 1000x500.
     */
    override fun renderBitmap(targetWidth: Int): Bitmap {
        val originalWidth = contentWidth
        val originalHeight = contentHeight

        val scale: Float
        val targetHeight: Int

        if (originalWidth < originalHeight) {
            scale = targetWidth.toFloat() / originalWidth
            targetHeight = (originalHeight * scale).toInt()
        } else {
            scale = targetWidth.toFloat() / originalHeight
            targetHeight = targetWidth
        }

        val finalWidth = if (originalWidth < originalHeight) targetWidth else (originalWidth * scale).toInt()

        val bitmap = Bitmap.createBitmap(finalWidth, targetHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Restored in finally so the canvas is returned to its saved state even if a layer's
        // export drawing throws.
        val saveCount = canvas.save()
        try {
            // Scale the canvas to match the target size
            canvas.scale(scale, scale)
            // Center the content
            canvas.translate((contentWidth - viewWidth) / 2f, (contentHeight - viewHeight) / 2f)

            // Draw layers for export
            layers.forEach { layer ->
                layer.drawText(canvas)
            }
        } finally {
            canvas.restoreToCount(saveCount)
        }

        return bitmap
    }

    /**
     * Replaces the whole set, so ids not passed in lose their group border.
     */
    fun setSelectedLayerIds(layerIds: Set<Int>) {
        selectedLayerIds.clear()
        selectedLayerIds.addAll(layerIds)
    }

    fun moveLayer(fromIndex: Int, toIndex: Int) {
        // Out-of-range indexes are ignored; toIndex is a position in the list after the removal.
        if (layers.isEmpty() || fromIndex < 0 || fromIndex >= layers.size || toIndex < 0 || toIndex >= layers.size) {
            return
        }
        val layer = layers.removeAt(fromIndex)
        layers.add(toIndex, layer)
        notifyInvalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Track whether a layer was hit
        var handled = false

        val iterator = layers.listIterator(layers.size)
        while (iterator.hasPrevious()) {
            val sticker = iterator.previous()

            if (event.action == MotionEvent.ACTION_DOWN) {
                // Attempt to start interaction with this layer
                if (sticker is DrawableSticker) {
                    // Keeps the gesture but lets the layers below see the down too.
                    handled = true
                } else {
                    if (sticker.onTouchEvent(event)) {
                        handled = true
                        break
                    }
                }
            } else {
                // A group-mode MOVE is consumed at the first layer checked and moves nothing.
                if (event.action == MotionEvent.ACTION_MOVE && groupMode) {
                    // In group mode, layers are not moved
                    handled = true
                    break
                }
                // Attempt interaction (might detect a move or a tap)
                if (sticker.onTouchEvent(event)) {
                    if (groupMode) {
                        // In group mode
                        if (sticker is TransformableItem) {
                            // With no selected layer, a group-mode tap only exits group mode and
                            // selects nothing.
                            if (selectedLayer == null) {
                                // Without an active selected layer, tapping a layer
                                // only exits group mode and does not select that layer
                                exitGroupMode()
                            } else {
                                if ((sticker as? BaseSticker)?.isFlipped() == true) {
                                    exitGroupMode()
                                } else {
                                    if (selectedLayer == sticker) {
                                        exitGroupMode()
                                    } else {
                                        notifySelectionChanged(savedSelection, sticker)
                                    }
                                }
                            }
                        } else {
                            // In multi-selection mode, pressing on any invalid layer
                            // can only exit multi selection mode.
                            exitGroupMode()
                        }
                    } else  {
                        // Normal mode
                        if (pendingLayer == sticker) {
                            // The pending layer is only deselected here; it stays in the list.
                            if (selectedLayer == pendingLayer) {
                                selectedLayer = null
                                notifyLayoutChanged(this@MultiSelectLayerView, null)
                            }
                            pendingLayer = null
                        } else  {
                            if (selectedLayer == null) {
                                notifyLayoutChanged(this@MultiSelectLayerView, sticker)
                            } else {
                                if (selectedLayer != sticker) {
                                    notifyLayoutChanged(this@MultiSelectLayerView, sticker)
                                }
                            }
                            selectedLayer = sticker
                        }
                    }
                    notifyInvalidate()
                    handled = true
                    break
                }
            }

        }

        // Empty space is handled on UP here, and only the normal-mode branch requests a redraw.
        if (event.action == MotionEvent.ACTION_UP && !handled) {
            // No shape => user tapped empty => exit group mode or deselect
            if (groupMode) {
                exitGroupMode()
            } else {
                selectedLayer = null
                notifyLayoutChanged(this@MultiSelectLayerView, null)
                // Also remove any selection effect
                notifyInvalidate()
            }
        }

        return handled
    }
}
