/*
 * Lays out a stack of stickers inside a centred viewport of fixed aspect ratio, turns touch
 * gestures into selection changes and draws alignment guides through the bounds a layer last
 * reported. layoutContent refits the viewport, stores its rectangle in geometry and places each
 * layer from its stored fractional position and size. onTouchEvent walks the layers from the end
 * of the list and uses hasMoved, which is reset on every down and set by a successful drag, to
 * tell a tap on release from a drag. The LayerCallbacks object writes selectionBounds, and
 * drawGuides reads it later, so guides show only after a handle callback has run.
 */
package app.layer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.view.MotionEvent
import app.doodle.LayerCallbacks
import app.layout.AspectRatio2
import sticker.BaseSticker
import sticker.Sticker
import sticker.TextSticker
import sticker.TransformableItem

/**
 * A customizable view for displaying layers with guide lines and selection handling.
 */
class SelectionLayerView @JvmOverloads constructor(
    context: Context,
    width: Float,
    height: Float,
    aspectRatio: AspectRatio2
) : LayerCanvasView(context) {

    /**
     * Scratch rectangle shared by getStartHandle, getEndHandle and drawGuides; it stays empty, and
     * no guides are drawn, until one of the handle callbacks fills it.
     */
    private val selectionBounds = RectF()

    // Track if we've moved after a touch down, to differentiate tap from move
    private var hasMoved = false

    override val layerConfigImpl: LayerCallbacks = object : LayerCallbacks {

        override fun getLayout(): CollageLayout = this@SelectionLayerView

        // Returns the ratio value of the current aspect style, not a size-based zoom factor.
        override fun getScale(): Float = layerStyle.ratio

        override fun getStartHandle(
            layer: Sticker,
            left: Float,
            top: Float,
            right: Float,
            bottom: Float
        ): Float {
            // A flipped BaseSticker is measured against the whole viewport rectangle instead of
            // its own bounds.
            val baseLayer = layer as? BaseSticker
            if (baseLayer != null && baseLayer.isFlipped()) {
                selectionBounds.set(geometry.left, geometry.top, geometry.right, geometry.bottom)
            } else {
                selectionBounds.set(left, top, right, bottom)
            }
            // Besides returning the horizontal centre (left 100, right 300 gives 200), this leaves
            // the rectangle stored for drawGuides.
            return selectionBounds.centerX()
        }

        override fun getEndHandle(
            layer: Sticker,
            left: Float,
            top: Float,
            right: Float,
            bottom: Float
        ): Float {
            val baseLayer = layer as? BaseSticker
            if (baseLayer != null && baseLayer.isFlipped()) {
                selectionBounds.set(geometry.left, geometry.top, geometry.right, geometry.bottom)
            } else {
                selectionBounds.set(left, top, right, bottom)
            }
            // Overwrites the same rectangle as getStartHandle, so the guides always follow
            // whichever handle callback ran last.
            return selectionBounds.centerY()
        }

        override fun onLayerChanged(
            layer: Sticker,
            showGrid: Boolean,
            showVerticalGuide: Boolean,
            showHorizontalGuide: Boolean
        ) {
            // Only stores the flags; drawGuides reads the two guide flags on the next draw to
            // choose dashed or solid lines.
            this@SelectionLayerView.showGrid = showGrid
            this@SelectionLayerView.showVerticalGuide = showVerticalGuide
            this@SelectionLayerView.showHorizontalGuide = showHorizontalGuide
        }
    }

    init {
        layerStyle = aspectRatio // Set ratio
        // fitViewport derives viewportSize from the constructor size and ratio, and geometry is
        // then set to a rectangle of that size at the origin.
        fitViewport(width, height, aspectRatio.ratio)
        geometry.setRect(0f, 0f, viewportSize[0], viewportSize[1], 0f)
    }

    override fun layoutContent(newWidth: Int, newHeight: Int) {
        viewWidth = newWidth
        viewHeight = newHeight

        // Read before the viewport is refitted so the scale below compares the new viewport with
        // the size in effect before this layout.
        val oldContentWidth = contentWidth
        val oldContentHeight = contentHeight

        fitViewport(newWidth.toFloat(), newHeight.toFloat(), layerStyle.ratio)
        // Horizontal and vertical scale of the layers relative to the previous content size
        val isFixed = geometry.isEmpty
        // Each axis is scaled on its own: a viewport width of 1080 against an old content width of
        // 540 gives scaleX 2, doubling layer widths. While geometry is empty both factors stay 1
        // and stored sizes are used unchanged.
        val scaleX = if (!isFixed) viewportSize[0] / oldContentWidth else 1f
        val scaleY = if (!isFixed) viewportSize[1] / oldContentHeight else 1f

        // Centres the viewport in the view: a new width of 1200 with a 1080 viewport gives offsetX
        // 60, leaving 60 on each side.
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

        // w and h equal the viewport size; layer.angle and layer.left2 are multiplied by them to
        // turn stored fractions into pixels.
        val w = right - offsetX
        val h = bottom - offsetY

        layers.forEachIndexed { index, layer ->

            if (layer is TextSticker) {
                // For text stickers angle and left2 place the top-left corner: with offsetX 60, w
                // 1080 and angle 0.5 the left edge lands at 600, and the width grows by scaleX.
                layer.setBounds( offsetX + layer.angle * w,  offsetY + layer.left2 * h, offsetX + layer.angle * w + layer.width * scaleX, offsetY + layer.left2 * h + layer.height * scaleY)
                // The recentring happens only when both extraX and extraY are positive; a zero or
                // negative value in either keeps the position from setBounds.
                if (layer.extraX > 0 && layer.extraY > 0) {
                    // keep it same
                    val x = offsetX + layer.extraX * w
                    val y = offsetY + layer.extraY * h
                    layer.translate(
                        dx = x - layer.centerX,
                        dy = y - layer.centerY
                    )
                }
            } else {
                // Other layers are centred on the point given by angle and left2, with their
                // scaled size split evenly around it.
                layer.setBounds(
                    left =  offsetX + layer.angle * w - scaleX * layer.width / 2f,
                    top =  offsetY + (layer.left2 * h) - scaleY * layer.height / 2f,
                    right =  offsetX + (layer.angle * w) + scaleX * layer.width / 2f,
                    bottom =  offsetY + (layer.left2 * h) + scaleY * layer.height / 2f
                )
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Track whether a layer was hit
        var handled = false

        // Walking backwards gives later layers the event first; the first layer that accepts it
        // usually stops the loop.
        val iterator = layers.listIterator(layers.size)
        while (iterator.hasPrevious()) {
            val sticker = iterator.previous()

            if (event.action == MotionEvent.ACTION_DOWN) {
                // Attempt to start interaction with this layer
                if (sticker.onTouchEvent(event)) {
                    handled = true
                    break
                }
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                // Track movement to distinguish tap vs drag
                if (groupMode) {
                    // In group mode, layers are not moved
                    handled = true
                    // In group mode every layer is skipped without receiving the move, yet the
                    // event still counts as handled.
                    continue
                } else {
                    // In normal mode, allow move
                    if (sticker.onTouchEvent(event)) {
                        // Movement occurred
                        hasMoved = true
                        // Select this layer if moved
                        if (sticker is TransformableItem) {
                            // Dragging a transformable layer selects it, and the layout listener
                            // is notified only when the selection actually changes.
                            if (selectedLayer == null) {
                                notifyLayoutChanged(this@SelectionLayerView, sticker)
                            } else {
                                if (selectedLayer != sticker) {
                                    notifyLayoutChanged(this@SelectionLayerView, sticker)
                                }
                            }
                            selectedLayer = sticker
                            notifyInvalidate()
                        } else {
                            // Layer can't be selected
                            notifyLayoutChanged(this@SelectionLayerView, null)
                            // A drag on a layer that cannot be transformed clears the selection
                            // instead.
                            selectedLayer = null
                            notifyInvalidate()
                        }

                        handled = true
                        break
                    }
                }
            } else { // ACTION_UP
                // Attempt interaction (might detect a tap)
                if (sticker.onTouchEvent(event)) {
                    // If no movement: user tapped
                    if (!hasMoved && event.action == MotionEvent.ACTION_UP) {
                        // Only a release with no drag since the last down is treated as a tap; any
                        // other action reaching this branch just marks the event handled.
                        if (sticker is TransformableItem) {
                            // Clicking on a layer with null selection
                            if (selectedLayer == null) {
                                if (groupMode) {
                                    exitGroupMode()
                                } else {
                                    notifyLayoutChanged(this@SelectionLayerView, sticker)
                                    selectedLayer = sticker
                                }
                            } else {
                                // Clicking on the same selected layer
                                if (selectedLayer == sticker) {
                                    if (groupMode) {
                                        exitGroupMode()
                                    } else {
                                        if (pendingLayer == sticker) {
                                            // Tapping the pending layer again removes it from
                                            // layers through the iterator, which stays valid
                                            // because the loop breaks right after.
                                            iterator.remove()
                                            if (selectedLayer == pendingLayer) {
                                                selectedLayer = null
                                                notifyLayoutChanged(this@SelectionLayerView, null)
                                            }
                                            pendingLayer = null
                                        } else  {
                                            // A second tap on the selected layer in normal mode
                                            // deselects it.
                                            notifyLayoutChanged(this@SelectionLayerView, null)
                                            selectedLayer = null
                                        }
                                    }
                                } else {
                                    // Clicking on a different layer
                                    if (groupMode) {
                                        // In group mode, tapping a flipped layer leaves group mode
                                        // and selects it; any other layer is passed to
                                        // notifySelectionChanged together with savedSelection.
                                        if ((sticker as? BaseSticker)?.isFlipped() == true) {
                                            // Exit group mode and select the clicked layer
                                            exitGroupMode()
                                            notifyLayoutChanged(this@SelectionLayerView, sticker)
                                        } else {
                                            notifySelectionChanged(savedSelection, sticker)
                                        }
                                    } else {
                                        notifyLayoutChanged(this@SelectionLayerView, sticker)
                                    }
                                    selectedLayer = sticker
                                }
                            }
                        } else {
                            // Clicking on a non transformable layer
                            if (groupMode) {
                                // In group mode a tap on a non-transformable layer can only end
                                // group mode.
                                exitGroupMode()
                            } else {
                                if (pendingLayer == sticker) {
                                    iterator.remove()
                                    if (selectedLayer == pendingLayer) {
                                        selectedLayer = null
                                        notifyLayoutChanged(this@SelectionLayerView, null)
                                    }
                                    pendingLayer = null
                                } else  {
                                    notifyLayoutChanged(this@SelectionLayerView, null)
                                    selectedLayer = null
                                }
                            }
                        }
                        notifyInvalidate()
                    }
                    handled = true
                    break
                }
            }
        }

        // hasMoved is reset after every down, whether or not a layer took it. A down that no layer
        // accepts clears the selection right away rather than waiting for the release.
        if (event.action == MotionEvent.ACTION_DOWN) {
            hasMoved = false
            if (!handled) {
                // No shape => user tapped empty => exit group mode or deselect
                if (groupMode) {
                    exitGroupMode()
                    selectedLayer = null
                } else {
                    notifyLayoutChanged(this@SelectionLayerView, null)
                    selectedLayer = null
                }
                notifyInvalidate()
            }
        }

        return handled
    }

    /**
     * Draws one line across the width and one down the height of the stored bounds, both through
     * their centre; each guide flag switches its line between dashed and solid.
     */
    override fun drawGuides(canvas: Canvas) {
        if (!selectionBounds.isEmpty) {
            // Horizontal guide
            setGuideDashed(showHorizontalGuide)
            canvas.drawLine(
                selectionBounds.left, selectionBounds.centerY(),
                selectionBounds.right, selectionBounds.centerY(),
                guidePaint
            )
            // Vertical guide
            setGuideDashed(showVerticalGuide)
            canvas.drawLine(
                selectionBounds.centerX(), selectionBounds.top,
                selectionBounds.centerX(), selectionBounds.bottom,
                guidePaint
            )
        }
    }
}
