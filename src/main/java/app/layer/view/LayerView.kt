/*
 * Lays out a stack of sticker layers inside a viewport fitted to an aspect ratio, draws them with
 * selection marks and guide lines, and turns touches into layer selection or into drags of
 * connector handles that resize neighbouring shapes together. layoutContent refits and centres the
 * viewport, then places every layer: the first pass uses stored fractional positions and base
 * sizes, and later passes rescale each layer from the previous pass's padding scale and stroke.
 * onTouchEvent shares lastTouch, activeHandle, snapDistance and touchConsumed across DOWN, MOVE
 * and UP. The callback writes clipBounds and guide flags that drawGuides later reads.
 */
package app.layer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.SparseArray
import android.view.MotionEvent
import androidx.core.util.valueIterator
import app.R
import app.doodle.LayerCallbacks
import app.handle.HandleUtils
import app.layout.GeometryUtils
import app.layout.LayerPositioner
import app.music.geometry.ConnectorLine
import app.layout.AspectRatio2
import sticker.BaseSticker
import sticker.DrawableSticker
import sticker.ShapeSticker
import sticker.Sticker
import sticker.TransformableItem
import kotlin.math.abs
import kotlin.math.min

/**
 * The constructor fits the viewport once in init. The aspect ratio is kept as layerStyle, whose
 * ratio every later layout pass reuses.
 */
class LayerView(
    context: Context,
    viewWidth: Float,
    viewHeight: Float,
    aspectRatio: AspectRatio2,
) : LayerCanvasView(context) {

    /**
     * Shape whose outline clips the guide lines in drawGuides. onLayerChanged sets it only when
     * showGrid is true and clears it otherwise.
     */
    private var guideLayer: Sticker? = null

    /**
     * Filled by HandleUtils.linkHandles at the end of the first layout pass, and again after
     * setAspectRatio resets layoutDone.
     */
    private val handleMap: SparseArray<ConnectorLine> = SparseArray()
    /**
     * Shared scratch rect: getStartHandle and getEndHandle overwrite it on each call, and
     * drawGuides reads it. Guides are not drawn while it is empty.
     */
    private val clipBounds: RectF = RectF()
    /**
     * Pointer position from the previous DOWN, MOVE or UP. MOVE subtracts it to get a per-event
     * delta, so handle drags apply small incremental steps rather than one total offset.
     */
    private val lastTouch: PointF = PointF()

    /**
     * Connector line being dragged. DOWN sets it only when the touch lands on a line of the
     * selected shape, and both DOWN and UP clear it.
     */
    private var activeHandle: ConnectorLine? = null
    /**
     * Minimum size a shape may have for a handle drag to apply. DOWN sets it to an eighth of the
     * smaller content side, e.g. content 800x600 gives 75.
     */
    private var snapDistance: Float = 0f

    /**
     * Read from dimension resources in init and passed unchanged to LayerPositioner on every
     * layout pass.
     */
    private val handleRadius: Float
    private val guideWidth: Float
    private val guideGap: Float

    /**
     * False until the first layoutContent finishes. It switches layoutContent from fraction-based
     * placement to rescaling the current bounds, and it gates the one-time corner radius and
     * handle linking.
     */
    private var layoutDone: Boolean = false
    /**
     * Set when a MOVE is taken by a layer and cleared on a DOWN that hits no handle. While it is
     * set, UP leaves the selection as the MOVE set it.
     */
    private var touchConsumed: Boolean = false

    private val callback = object : LayerCallbacks {
        override fun getLayout(): CollageLayout = this@LayerView

        // A flipped BaseSticker measures against the whole viewport geometry instead of the given
        // bounds. The chosen rect stays in clipBounds for drawGuides, and its vertical centre is
        // returned.
        override fun getEndHandle(layer: Sticker, left: Float, top: Float, right: Float, bottom: Float): Float {
            val item = layer as? BaseSticker
            if (item != null && item.isFlipped()) {
                clipBounds.set(geometry.left, geometry.top, geometry.right, geometry.bottom)
            } else {
                clipBounds.set(left, top, right, bottom)
            }
            return clipBounds.centerY()
        }

        override fun getScale(): Float = layerStyle.ratio

        // Same bounds choice as getEndHandle, also stored in clipBounds, but returns the
        // horizontal centre.
        override fun getStartHandle(layer: Sticker, left: Float, top: Float, right: Float, bottom: Float): Float {
            val item = layer as? BaseSticker
            if (item != null && item.isFlipped()) {
                clipBounds.set(geometry.left, geometry.top, geometry.right, geometry.bottom)
            } else {
                clipBounds.set(left, top, right, bottom)
            }
            return clipBounds.centerX()
        }

        // Only records state. The guide layer is kept only while the grid is shown, so drawGuides
        // clips to its outline just in that case.
        override fun onLayerChanged(layer: Sticker, showGrid: Boolean, showVerticalGuide: Boolean, showHorizontalGuide: Boolean) {
            guideLayer = if (showGrid) layer else null
            this@LayerView.showGrid = showGrid
            this@LayerView.showVerticalGuide = showVerticalGuide
            this@LayerView.showHorizontalGuide = showHorizontalGuide
        }
    }

    /**
     * -1 marks "unset". init replaces both with the first fitted viewport size, which then serves
     * as the reference size for proportional sizing on the first pass.
     */
    private var baseWidth: Float = -1f
    private var baseHeight: Float = -1f
    /**
     * Margin seen by the previous layout pass. The next pass uses it for the per-side connector
     * adjustments, while the current margin goes to LayerPositioner.
     */
    private var lastStrokeWidth: Float = 0f
    /**
     * Padding shrink factors from the previous pass. The next pass divides by them and multiplies
     * by the new ones, so old padding is undone before new padding is applied.
     */
    private var scaleX: Float = 1f
    private var scaleY: Float = 1f

    /**
     * Each change relays out at once. Inside that pass the new margin reaches LayerPositioner,
     * while the stroke adjustment still uses the previous margin, held in lastStrokeWidth.
     */
    var margin: Float = 0f
        set(value) {
            field = value
            layoutContent(viewWidth, viewHeight)
            notifyInvalidate()
        }
    var padding: Float = 0f
        set(value) {
            field = value
            layoutContent(viewWidth, viewHeight)
            notifyInvalidate()
        }
    /**
     * Applies only to shape layers whose outline reports isEnabled. It redraws without relaying
     * out.
     */
    var cornerRadius: Float = 0f
        set(value) {
            field = value
            for (layer in layers) {
                val shape = layer as? ShapeSticker
                val line = shape?.getShape()
                if (line != null && line.isEnabled()) {
                    line.setCornerRadius(value)
                }
            }
            notifyInvalidate()
        }

    /**
     * The resources are read first because layout uses them. The geometry starts at the origin
     * with the fitted size, and layoutContent centres it in the view later.
     */
    init {
        handleRadius = context.resources.getDimension(R.dimen.layout_handle_radius)
        guideWidth = context.resources.getDimension(R.dimen.layout_guide_width)
        guideGap = context.resources.getDimension(R.dimen.layout_guide_gap)
        layerStyle = aspectRatio
        fitViewport(viewWidth, viewHeight, aspectRatio.ratio)
        geometry.setRect(0f, 0f, viewportSize[0], viewportSize[1], 0f)
        // The fields above are initialised before this block runs, so on construction both checks
        // pass and the base size becomes the first viewport size.
        if (baseWidth == -1f) {
            baseWidth = viewportSize[0]
        }
        if (baseHeight == -1f) {
            baseHeight = viewportSize[1]
        }
    }

    /**
     * Refits the viewport to the new view size and centres it, then places every layer. dx and dy
     * are how far the viewport centre moved, and they shift already placed layers along with it.
     */
    override fun layoutContent(newWidth: Int, newHeight: Int) {
        viewWidth = newWidth
        viewHeight = newHeight
        // Captured before the refit; locked layers on the first pass scale by the change from this
        // size to the new one.
        val oldWidth = geometry.width
        val oldHeight = geometry.height
        val newW = newWidth.toFloat()
        val newH = newHeight.toFloat()
        fitViewport(newW, newH, layerStyle.ratio)
        // Centre before setRect, so that dx and dy below measure the shift caused by this refit.
        val centerX = geometry.centerX
        val centerY = geometry.centerY
        // Centres the viewport, e.g. view width 1080 with viewport width 1000 gives left 40 and
        // right 1040.
        val left = (newW - viewportSize[0]) / 2f
        val top = (newH - viewportSize[1]) / 2f
        val right = left + viewportSize[0]
        val bottom = top + viewportSize[1]
        geometry.setRect(left, top, right, bottom, 0f)
        val dx = geometry.centerX - centerX
        val dy = geometry.centerY - centerY
        // Padding scale example: viewport height 800 and padding 50 give 700 / 800 = 0.875, and
        // width 1000 gives 900 / 1000 = 0.9.
        val heightFull = bottom - top
        val heightCentral = heightFull - padding * 2f
        val scaleY = heightCentral / heightFull
        val widthFull = right - left
        val widthCentral = widthFull - padding * 2f
        val scaleX = widthCentral / widthFull
        // Content area inside the padding. Fractional positions and LayerPositioner both work
        // relative to it.
        val padded = RectF(
            geometry.left + padding,
            geometry.top + padding,
            geometry.right - padding,
            geometry.bottom - padding,
        )
        val temp = RectF()

        if (!layoutDone) {
            val visited = ArrayList<Long>()
            val edges = LinkedHashSet<Long>()
        }
        // Drawable layers always cover the full viewport. Transformable layers take one of the two
        // branches below, depending on layoutDone.
        for (layer in layers) {
            when (layer) {
                is DrawableSticker -> {
                    layer.setBounds(left, top, right, bottom)
                }

                is TransformableItem -> {
                    if (layoutDone) {
                        // Half and a quarter of the previous margin. The quarter moves the layer
                        // and the half widens it, per connector side.
                        val rawHalf = lastStrokeWidth / 2f
                        val isShape = layer is ShapeSticker
                        val shape = (layer as? ShapeSticker)?.getShape()
                        var offsetX = 0f
                        var offsetY = 0f
                        var extraWidth = 0f
                        var extraHeight = 0f
                        if (shape != null) {
                            val lines = shape.getLines()
                            val scaledStroke = lastStrokeWidth / 4
                            // Each connector side shifts the layer and widens it by half the previous stroke.
                            repeat(lines.size()) { idx ->
                                val dir = lines.keyAt(idx)
                                lines.valueAt(idx)
                                // Keys 1 and 4 work on x in opposite directions and keys 2 and 8
                                // on y, e.g. previous margin 8 with keys 1 and 4 gives offsetX -2
                                // + 2 = 0 and extraWidth 8.
                                when (dir) {
                                    1 -> {
                                        offsetX -= scaledStroke
                                        extraWidth += rawHalf
                                    }

                                    2 -> {
                                        offsetY -= scaledStroke
                                        extraHeight += rawHalf
                                    }

                                    4 -> {
                                        offsetX += scaledStroke
                                        extraWidth += rawHalf
                                    }

                                    8 -> {
                                        offsetY += scaledStroke
                                        extraHeight += rawHalf
                                    }
                                }
                            }
                        }
                        // Rescales the distance from the padded centre, e.g. 100 px right with old
                        // scaleX 0.9 and new 0.8 becomes 100 / 0.9 * 0.8 ≈ 88.9 px.
                        val layerCenterX = padded.centerX() + (layer.centerX - padded.centerX()) / this.scaleX * scaleX
                        val layerCenterY = padded.centerY() + (layer.centerY - padded.centerY()) / this.scaleY * scaleY
                        // Width and height get the same rescale, plus the stroke growth summed
                        // over the connector sides.
                        val widthInset = layer.width / this.scaleX * scaleX + extraWidth
                        val heightInset = layer.height / this.scaleY * scaleY + extraHeight
                        temp.set(
                            layerCenterX - widthInset / 2f,
                            layerCenterY - heightInset / 2f,
                            layerCenterX + widthInset / 2f,
                            layerCenterY + heightInset / 2f
                        )
                        // Applies the stroke offset first, then the viewport centre shift, so the
                        // layer follows the recentred viewport.
                        temp.offset(offsetX, offsetY)
                        temp.offset(dx, dy)
                        // Read before setBounds and reapplied after it through translateBy, so the
                        // layer's own centre offset survives re-placement.
                        val off = layer.getCenterOffsetX()
                        val offY = layer.getCenterOffsetY()
                        // Locked and non-shape layers are moved to their fractional spot in the
                        // padded area (angle on x, left2 on y) and keep the rescaled size.
                        // Unlocked shapes are fitted by LayerPositioner instead.
                        if (layer.isLocked() || !isShape) {
                            val posX = padded.left + layer.angle * padded.width()
                            val posY = padded.top + layer.left2 * padded.height()
                            temp.offsetTo(posX - temp.width() / 2f, posY - temp.height() / 2f)
                        } else {
                            LayerPositioner.positionLayer(
                                layer as ShapeSticker,
                                padded,
                                temp,
                                margin,
                                handleRadius,
                                guideWidth,
                                guideGap,
                            )
                        }
                        layer.setBounds(temp.left, temp.top, temp.right, temp.bottom)
                        layer.translateBy(off, offY)
                    } else {
                        // Current size is saved here and restored through resizeTo after
                        // setBounds.
                        val curW = layer.getBoundsWidth()
                        val curH = layer.getBoundsHeight()
                        // Fractional placement, e.g. angle 0.5 and left2 0.25 in a 900x700 padded
                        // area at (50, 50) give x = 500, y = 225.
                        val x = padded.left + padded.width() * layer.angle
                        val y = padded.top + padded.height() * layer.left2
                        val targetWidth: Float
                        val targetHeight: Float
                        // When a base size exists, locked layers scale by how the viewport ratio
                        // to the base size changed. Unlocked layers become a base fraction of the
                        // new size, e.g. getBaseRotation 500 with baseWidth 1000, widthFull 1000
                        // and scaleX 0.9 give 450.
                        if (baseWidth > 0f && baseHeight > 0f) {
                            if (layer.isLocked()) {
                                val oldRatio = GeometryUtils.scaleRatio(oldWidth, oldHeight, baseWidth, baseHeight)
                                val newRatio = GeometryUtils.scaleRatio(widthFull, heightFull, baseWidth, baseHeight)
                                targetWidth = layer.width / oldRatio * newRatio
                                targetHeight = layer.height / oldRatio * newRatio
                            } else {
                                val ratioW = layer.getBaseRotation() / baseWidth
                                val ratioH = layer.getBaseHeight() / baseHeight
                                targetWidth = ratioW * widthFull * scaleX
                                targetHeight = ratioH * heightFull * scaleY
                            }
                        } else {
                            // With no base size, the base values are only shrunk by the padding
                            // scale.
                            targetWidth = layer.getBaseRotation() * scaleX
                            targetHeight = layer.getBaseHeight() * scaleY
                        }
                        temp.set(x - targetWidth / 2f, y - targetHeight / 2f, x + targetWidth / 2f, y + targetHeight / 2f)
                        // Unlocked shapes are fitted by LayerPositioner with the extra true flag
                        // that the rescaling branch does not pass.
                        if (!layer.isLocked() && layer is ShapeSticker) {
                            LayerPositioner.positionLayer(
                                layer,
                                padded,
                                temp,
                                margin,
                                handleRadius,
                                guideWidth,
                                guideGap,
                                true,
                            )
                        }
                        layer.setBounds(temp.left, temp.top, temp.right, temp.bottom)
                        layer.resizeTo(curW, curH)
                    }
                }
            }
        }
        // Runs once per layout cycle. Reassigning cornerRadius runs its setter so that newly
        // placed outlines get the radius, and then the connector handles are linked.
        if (!layoutDone) {
            cornerRadius = cornerRadius
            HandleUtils.linkHandles(layers, handleMap)
            layoutDone = true
        }
        // Kept for the next pass, which uses them to undo this pass's padding and stroke.
        this.scaleX = scaleX
        this.scaleY = scaleY
        lastStrokeWidth = margin
    }

    /**
     * Clips to the viewport path and draws layers in list order, so later layers sit on top. In
     * group mode each active layer gets a border, dashed unless it is the selected one. Otherwise
     * the selection shows handles, and a selected shape also gets its connector lines filled.
     */
    override fun drawLayers(canvas: Canvas) {
        canvas.clipPath(geometry.path)
        for (layer in layers) {
            layer.draw(canvas)
        }
        if (showGrid) {
            drawGuides(canvas)
        }
        val item = selectedLayer as? TransformableItem
        if (item != null) {
            selectionPaint.style = Paint.Style.STROKE
            if (isGroupModeActive) {
                for (layer in layers) {
                    if (layer is TransformableItem && activeLayers.contains(layer)) {
                        selectionPaint.pathEffect = if (layer == selectedLayer) null else longDashEffect
                        layer.drawBorder(canvas, selectionPaint)
                    }
                }
            } else {
                selectionPaint.pathEffect = null
                (selectedLayer as? TransformableItem)?.drawHandles(canvas, selectionPaint)
            }
            val shape = item as? ShapeSticker
            val line = shape?.getShape()
            val lines = line?.getLines()
            if (shape != null && line != null && lines != null) {
                selectionPaint.style = Paint.Style.FILL
                repeat(lines.size()) { index ->
                    lines.keyAt(index)
                    val lineValue = lines.valueAt(index)
                    lineValue.draw(canvas, selectionPaint)
                }
            }
        }
    }

    /**
     * Handles move between DOWN, MOVE and UP through lastTouch and activeHandle. In every layer
     * search below, the topmost layer (the list end) is tried first.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // With no handle dragged, UP offers the event to layers from the top, and the first
            // one that accepts it is the hit.
            MotionEvent.ACTION_UP -> {
                if (activeHandle == null) {
                    val iterator = layers.listIterator(layers.size)
                    var picked: Sticker? = null
                    var touched = false
                    while (iterator.hasPrevious()) {
                        val candidate = iterator.previous()
                        if (candidate.onTouchEvent(event)) {
                            picked = candidate
                            touched = true
                            break
                        }
                    }
                    // A tap on empty space changes no selection; it only records the position.
                    if (!touched) {
                        lastTouch.set(event.x, event.y)
                        return false
                    }
                    val hit = picked!!
                    // Skipped when a MOVE in this gesture was already taken by a layer.
                    if (!touchConsumed) {
                        if (hit is TransformableItem) {
                            // Tapping with nothing selected either leaves group mode or selects
                            // the hit.
                            if (selectedLayer == null) {
                                if (groupMode) {
                                    exitGroupMode()
                                } else {
                                    notifyLayoutChanged(this, hit)
                                    selectedLayer = hit
                                }
                            } else if (selectedLayer == hit) {
                                if (groupMode) {
                                    exitGroupMode()
                                } else if (pendingLayer == hit) {
                                    // The iterator last returned hit through previous(), so this
                                    // removes hit from layers.
                                    iterator.remove()
                                    if (selectedLayer == pendingLayer) {
                                        selectedLayer = null
                                        notifyLayoutChanged(this, null)
                                    }
                                    pendingLayer = null
                                } else {
                                    notifyLayoutChanged(this, null)
                                    selectedLayer = null
                                }
                            } else {
                                // Tapping another layer in group mode ends the group for a flipped
                                // BaseSticker and otherwise reports the change from
                                // savedSelection. In every case the hit becomes selected.
                                if (groupMode) {
                                    val item = hit as? BaseSticker
                                    if (item != null && item.isFlipped()) {
                                        exitGroupMode()
                                        notifyLayoutChanged(this, hit)
                                    } else {
                                        notifySelectionChanged(this.savedSelection, hit)
                                    }
                                } else {
                                    notifyLayoutChanged(this, hit)
                                }
                                selectedLayer = hit
                            }
                        } else if (groupMode) {
                            exitGroupMode()
                        } else if (pendingLayer == hit) {
                            iterator.remove()
                            if (selectedLayer == pendingLayer) {
                                selectedLayer = null
                                notifyLayoutChanged(this, null)
                            }
                            pendingLayer = null
                        } else {
                            notifyLayoutChanged(this, null)
                            selectedLayer = null
                        }
                        notifyInvalidate()
                    }
                    lastTouch.set(event.x, event.y)
                    return true
                }
                // UP after a handle drag only ends the drag and reports the event as not consumed.
                activeHandle = null
                lastTouch.set(event.x, event.y)
                return false
            }

            MotionEvent.ACTION_MOVE -> {
                var consumed = false
                val x = event.x
                val y = event.y
                val handle = activeHandle
                if (handle == null) {
                    // With no handle, the topmost layer that takes the MOVE becomes selected. In
                    // group mode the loop stops at once and reports the event as consumed without
                    // forwarding it, provided layers is not empty.
                    var i = layers.size - 1
                    while (true) {
                        if (-1 >= i) {
                            break
                        }
                        val layer = layers[i]
                        if (groupMode) {
                            consumed = true
                            break
                        }
                        if (layer.onTouchEvent(event)) {
                            consumed = true
                            touchConsumed = true
                            if (layer is TransformableItem) {
                                // The listener is notified only when the selection actually
                                // changes.
                                if (selectedLayer == null || selectedLayer != layer) {
                                    notifyLayoutChanged(this, layer)
                                }
                                selectedLayer = layer
                            } else {
                                notifyLayoutChanged(this, null)
                                selectedLayer = null
                            }
                            notifyInvalidate()
                            break
                        }
                        i--
                    }
                } else {
                    val unlimited = Float.MAX_VALUE
                    // Orientation 1 drags the handle along x, orientation 2 along y.
                    when (handle.orientation) {
                        // Horizontal drag. The anchor is the shape edge farther from the handle,
                        // e.g. left 100, right 300 and handle maxX 300 give |100 - 300| = 200 > 0,
                        // so the anchor is left 100.
                        1 -> {
                            val shape = selectedLayer as? ShapeSticker
                            if (shape != null) {
                                val deltaX = x - lastTouch.x
                                val anchorX = if (abs(shape.left - handle.maxX) > abs(shape.right - handle.maxX)) {
                                    shape.left
                                } else {
                                    shape.right
                                }
                                // Finds the narrowest shape the move shrinks. With the handle
                                // right of the anchor, moving left shrinks this shape and the
                                // startLinks0 shapes, while moving right shrinks only the
                                // endLinks0 shapes, starting from MAX_VALUE. With the handle left
                                // of the anchor, the roles swap.
                                var minWidth = shape.width
                                if (handle.maxX >= anchorX) {
                                    if (deltaX < 0f) {
                                        var tmpWidth = minWidth
                                        for (link in handle.startLinks0) {
                                            val linkShape = shapeOf(link) ?: continue
                                            if (linkShape.width < tmpWidth) {
                                                tmpWidth = linkShape.width
                                            }
                                        }
                                        minWidth = tmpWidth
                                    } else {
                                        var tmpWidth = unlimited
                                        for (link in handle.endLinks0) {
                                            val linkShape = shapeOf(link) ?: continue
                                            if (linkShape.width < tmpWidth) {
                                                tmpWidth = linkShape.width
                                            }
                                        }
                                        minWidth = tmpWidth
                                    }
                                } else if (deltaX < 0f) {
                                    var tmpWidth = unlimited
                                    for (link in handle.endLinks0) {
                                        val linkShape = shapeOf(link) ?: continue
                                        if (linkShape.width < tmpWidth) {
                                            tmpWidth = linkShape.width
                                        }
                                    }
                                    minWidth = tmpWidth
                                } else {
                                    var tmpWidth = minWidth
                                    for (link in handle.startLinks0) {
                                        val linkShape = shapeOf(link) ?: continue
                                        if (linkShape.width < tmpWidth) {
                                            tmpWidth = linkShape.width
                                        }
                                    }
                                    minWidth = tmpWidth
                                }
                                // The drag applies only while that narrowest shrinking shape is at
                                // least snapDistance wide, checked before the move.
                                if (minWidth >= snapDistance) {
                                    // Scale is the new distance from the anchor over the old one,
                                    // e.g. maxX 300, anchor 100 and deltaX -20 give 180 / 200 =
                                    // 0.9.
                                    val touchJumpX = handle.maxX + deltaX - anchorX
                                    shape.applyScale(touchJumpX / (handle.maxX - anchorX), 1f, deltaX, 0f, anchorX, shape.top + shape.height / 2f)
                                    // Start links pick their anchor relative to the dragged
                                    // handle's maxX, and end links relative to their own maxX.
                                    // Each link's factor is computed from its own maxX.
                                    for (link in handle.startLinks0) {
                                        val linkShape = shapeOf(link) ?: continue
                                        val linkAnchorX = if (abs(linkShape.left - handle.maxX) > abs(linkShape.right - handle.maxX)) {
                                            linkShape.left
                                        } else {
                                            linkShape.right
                                        }
                                        val midY = linkShape.top + linkShape.height / 2f
                                        val scaleWithJumpX = (link.maxX + deltaX - linkAnchorX) / (link.maxX - linkAnchorX)
                                        linkShape.applyScale(scaleWithJumpX, 1f, deltaX, 0f, linkAnchorX, midY)
                                    }
                                    for (link in handle.endLinks0) {
                                        val linkShape = shapeOf(link) ?: continue
                                        val linkAnchorX = if (abs(linkShape.left - link.maxX) > abs(linkShape.right - link.maxX)) {
                                            linkShape.left
                                        } else {
                                            linkShape.right
                                        }
                                        val midY = linkShape.top + linkShape.height / 2f
                                        val scaleWithJumpX = (link.maxX + deltaX - linkAnchorX) / (link.maxX - linkAnchorX)
                                        linkShape.applyScale(scaleWithJumpX, 1f, deltaX, 0f, linkAnchorX, midY)
                                    }
                                    notifyInvalidate()
                                }
                            }
                            // A handle drag reports MOVE as not consumed. lastTouch still advances
                            // below.
                            consumed = false
                        }

                        // Vertical counterpart of orientation 1: the anchor is the farther of top
                        // and bottom, the narrowest shrinking height is checked against
                        // snapDistance, and the scale is applied on y about the horizontal middle.
                        2 -> {
                            val shape = selectedLayer as? ShapeSticker
                            if (shape != null) {
                                val deltaY = y - lastTouch.y
                                val anchorY = if (abs(shape.top - handle.maxY) > abs(shape.bottom - handle.maxY)) {
                                    shape.top
                                } else {
                                    shape.bottom
                                }
                                var minHeightTmp = shape.height
                                if (handle.maxY >= anchorY) {
                                    if (deltaY < 0f) {
                                        var tmpHeight = minHeightTmp
                                        for (link in handle.startLinks0) {
                                            val linkShape = shapeOf(link) ?: continue
                                            if (linkShape.height < tmpHeight) {
                                                tmpHeight = linkShape.height
                                            }
                                        }
                                        minHeightTmp = tmpHeight
                                    } else {
                                        var tmpHeight = unlimited
                                        for (link in handle.endLinks0) {
                                            val linkShape = shapeOf(link) ?: continue
                                            if (linkShape.height < tmpHeight) {
                                                tmpHeight = linkShape.height
                                            }
                                        }
                                        minHeightTmp = tmpHeight
                                    }
                                } else if (deltaY < 0f) {
                                    var tmpHeight = unlimited
                                    for (link in handle.endLinks0) {
                                        val linkShape = shapeOf(link) ?: continue
                                        if (linkShape.height < tmpHeight) {
                                            tmpHeight = linkShape.height
                                        }
                                    }
                                    minHeightTmp = tmpHeight
                                } else {
                                    var tmpHeight = minHeightTmp
                                    for (link in handle.startLinks0) {
                                        val linkShape = shapeOf(link) ?: continue
                                        if (linkShape.height < tmpHeight) {
                                            tmpHeight = linkShape.height
                                        }
                                    }
                                    minHeightTmp = tmpHeight
                                }
                                if (minHeightTmp >= snapDistance) {
                                    // E.g. maxY 400, anchor 200 and deltaY 30 give 230 / 200 =
                                    // 1.15.
                                    val touchJumpY = handle.maxY + deltaY - anchorY
                                    shape.applyScale(1f, touchJumpY / (handle.maxY - anchorY), 0f, deltaY, shape.left + shape.width / 2f, anchorY)
                                    for (link in handle.startLinks0) {
                                        val linkShape = shapeOf(link) ?: continue
                                        val midX = linkShape.left + linkShape.width / 2f
                                        val linkAnchorY = if (abs(linkShape.top - handle.maxY) > abs(linkShape.bottom - handle.maxY)) {
                                            linkShape.top
                                        } else {
                                            linkShape.bottom
                                        }
                                        val scaleWithJumpY = (link.maxY + deltaY - linkAnchorY) / (link.maxY - linkAnchorY)
                                        linkShape.applyScale(1f, scaleWithJumpY, 0f, deltaY, midX, linkAnchorY)
                                    }
                                    for (link in handle.endLinks0) {
                                        val linkShape = shapeOf(link) ?: continue
                                        val midX = linkShape.left + linkShape.width / 2f
                                        val linkAnchorY = if (abs(linkShape.top - link.maxY) > abs(linkShape.bottom - link.maxY)) {
                                            linkShape.top
                                        } else {
                                            linkShape.bottom
                                        }
                                        val scaleWithJumpY = (link.maxY + deltaY - linkAnchorY) / (link.maxY - linkAnchorY)
                                        linkShape.applyScale(1f, scaleWithJumpY, 0f, deltaY, midX, linkAnchorY)
                                    }
                                    notifyInvalidate()
                                }
                            }
                            consumed = false
                        }

                        else -> {
                            consumed = false
                        }
                    }
                }
                // Updated after every MOVE so the next delta is measured from this event.
                lastTouch.set(x, y)
                return consumed
            }

            // DOWN first looks for a connector line of the selected shape under the finger, taking
            // the first match in key order and using integer coordinates. Outside group mode, a
            // match starts a handle drag.
            MotionEvent.ACTION_DOWN -> {
                var consumed = false
                activeHandle = null
                lastTouch.set(event.x, event.y)
                val shape = selectedLayer as? ShapeSticker
                val line = shape?.getShape()
                val lines = line?.getLines()
                if (shape != null && line != null && lines != null && !groupMode) {
                    val iterator = lines.valueIterator()
                    var found: ConnectorLine? = null
                    while (iterator.hasNext()) {
                        val l = iterator.next()
                        if (l.contains(event.x.toInt(), event.y.toInt())) {
                            found = l
                            break
                        }
                    }
                    if (found != null) {
                        // E.g. content 800x600 gives min 600 / 8 = 75.
                        snapDistance = min(contentWidth, contentHeight) / 8f
                        activeHandle = found
                        consumed = true
                    }
                }
                // Without a handle, a new gesture starts: touchConsumed is reset and the event
                // goes to the topmost layer that accepts it. If none does, the selection is
                // cleared, leaving group mode first when it is active.
                if (activeHandle == null) {
                    touchConsumed = false
                    var i = layers.size - 1
                    while (true) {
                        if (-1 >= i) {
                            break
                        }
                        if (layers[i].onTouchEvent(event)) {
                            consumed = true
                            break
                        }
                        i--
                    }
                    if (!consumed) {
                        if (groupMode) {
                            exitGroupMode()
                            selectedLayer = null
                        } else {
                            selectedLayer = null
                            notifyLayoutChanged(this, null)
                        }
                        notifyInvalidate()
                    }
                }
                return consumed
            }

            // A second finger ends group mode and is forwarded to the topmost accepting layer. If
            // none accepts it, the method falls through to return false.
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (groupMode) {
                    exitGroupMode()
                }
                for (i in layers.size - 1 downTo 0) {
                    if (layers[i].onTouchEvent(event)) {
                        return true
                    }
                }
            }

            // In group mode a lifted extra finger is not forwarded.
            MotionEvent.ACTION_POINTER_UP -> {
                if (groupMode) {
                    return false
                }
                for (i in layers.size - 1 downTo 0) {
                    if (layers[i].onTouchEvent(event)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Skipped until a callback has filled clipBounds with a non-empty rect. save and
     * restoreToCount keep the guide layer's clip from affecting later drawing.
     */
    override fun drawGuides(canvas: Canvas) {
        if (clipBounds.isEmpty) {
            return
        }
        val save = canvas.save()
        try {
            val shape = guideLayer as? ShapeSticker
            val line = shape?.getShape()
            if (line != null) {
                canvas.clipPath(line.path)
            }
            // Each line's dash style follows its own flag: the horizontal line through the centre
            // uses showHorizontalGuide, and the vertical one uses showVerticalGuide.
            setGuideDashed(showHorizontalGuide)
            canvas.drawLine(clipBounds.left, clipBounds.centerY(), clipBounds.right, clipBounds.centerY(), guidePaint)
            setGuideDashed(showVerticalGuide)
            canvas.drawLine(clipBounds.centerX(), clipBounds.top, clipBounds.centerX(), clipBounds.bottom, guidePaint)
        } finally {
            canvas.restoreToCount(save)
        }
    }

    /**
     * Exposes the callback, which writes clipBounds and the guide flags.
     */
    override val layerConfigImpl: LayerCallbacks
        get() = callback

    /**
     * Linear search of shape layers for the id in link.layerIndex0. It returns null when no shape
     * matches, and callers then skip that link. MOVE calls it for every link on every event.
     */
    private fun shapeOf(link: ConnectorLine): ShapeSticker? {
        return layers.filterIsInstance<ShapeSticker>().firstOrNull { it.id == link.layerIndex0 }
    }

    /**
     * Clearing layoutDone makes the next pass place layers from their fractions again, reapply the
     * corner radius and relink the handles.
     */
    fun setAspectRatio(aspectRatio: AspectRatio2) {
        layoutDone = false
        layerStyle = aspectRatio
        layoutContent(viewWidth, viewHeight)
        notifyInvalidate()
    }
}
