/*
 * Keeps an ordered list of sticker layers over a rectangular content area and handles their
 * layout, drawing, touch routing and export to a bitmap. Layers are drawn first to last, so the
 * last one is on top, while touches are tested from last to first. Each BaseSticker added through
 * addLayer, insertLayer or appendLayer receives the same forwarding callback objects, which pass
 * events to whatever external listener is set at the time of the call. layoutContent sets the
 * geometry and every layer's bounds from the view size, and drawing, guides and export then read
 * them. The group-mode flag switches between dashed borders on the active layers and handles on
 * the single selection.
 */
package app.layer.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.view.MotionEvent
import app.layout.AspectRatio2
import app.doodle.LayerCallbacks
import app.doodle.LayerListener
import app.doodle.LayoutListener
import app.doodle.LayerMatrixListener
import app.doodle.ViewCallback
import app.layout.GeometryUtils
import app.music.geometry.PathShape
import app.res.Dimens
import sticker.BaseSticker
import sticker.Sticker
import sticker.TransformableItem

/**
 * Base class for interactive layer rendering.
 *
 * @param context Android context.
 */
abstract class LayerCanvasView(context: Context) : CollageLayout {
    /**
     * Set by layoutContent; renderBitmap uses it together with viewHeight to undo the centring of
     * the content.
     */
    var viewWidth = 0

    var viewHeight = 0

    /**
     * These three flags are written by stickers through layerConfigImpl.onLayerChanged and read by
     * drawGuides.
     */
    var showGrid = false

    var showVerticalGuide = false

    var showHorizontalGuide = false

    /**
     * Changed only by enterGroupMode and exitGroupMode. While it is true, drawLayers outlines the
     * active layers instead of drawing handles.
     */
    var groupMode = false
        private set

    val isGroupModeActive: Boolean
        get() = groupMode

    /**
     * Holds the selection captured on entering group mode and is cleared on exit; exitGroupMode
     * does not copy it back into selectedLayer.
     */
    var savedSelection: Sticker? = null
        private set

    /**
     * Set when a sticker reports its own removal. onTouchEvent drops that layer from layers the
     * next time it handles a non-DOWN touch.
     */
    var pendingLayer: Sticker? = null

    var selectedLayer: Sticker? = null

    private var externalLayerListener: LayerListener? = null

    private var externalLayoutListener: LayoutListener? = null

    private var externalViewCallback: ViewCallback? = null

    private var externalMatrixListener: LayerMatrixListener? = null

    override val layerList: List<Sticker>
        get() = layers

    override val contentWidth: Float
        get() = geometry.width

    override val contentHeight: Float
        get() = geometry.height

    /**
     * Draw order follows list order, with the last layer on top; onTouchEvent moves a touched
     * layer to the end.
     */
    open val layers = mutableListOf<Sticker>()

    /**
     * In group mode, only layers in this list get borders; this class only appends to it.
     */
    var activeLayers = mutableListOf<Sticker>()
        private set

    /**
     * Defines the content rect, from which contentWidth, contentHeight, the clip path and the
     * guides are all taken.
     */
    open val geometry = PathShape()

    /**
     * Output of fitViewport, with index 0 as width and index 1 as height.
     */
    val viewportSize = FloatArray(2)

    val guidePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    val selectionPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * The short dash is used for the guides; the long dash is used for borders of non-selected
     * active layers in group mode.
     */
    private val shortDashEffect = DashPathEffect(floatArrayOf(5f, 5f), 5f)

    val longDashEffect = DashPathEffect(floatArrayOf(16f, 10f), 0f)

    /**
     * Kept separately from the paint so exitGroupMode can restore it after enterGroupMode has
     * replaced the paint color.
     */
    private var selectionColor = Color.WHITE

    var layerStyle: AspectRatio2 = AspectRatio2.default()

    val currentStyle: AspectRatio2
        get() = layerStyle

    /**
     * Stickers hold this object rather than the external callback, so a callback set or replaced
     * later still receives their events. With none set, each call does nothing.
     */
    private val viewCallbackImpl =
        object : ViewCallback {
            override fun onHeightChanged(height: Int) {
                externalViewCallback?.onHeightChanged(height)
            }

            override fun invalidate() {
                externalViewCallback?.invalidate()
            }

            override fun requestLayout() {
                externalViewCallback?.requestLayout()
            }

            override fun performHaptic(feedbackConstant: Int) {
                externalViewCallback?.performHaptic(feedbackConstant)
            }
        }

    open val layerListenerImpl: LayerListener =
        object : LayerListener {
            override fun onLayerAdded(layer: Sticker) {
                externalLayerListener?.onLayerAdded(layer)
            }

            override fun onLayerRemoved(layer: Sticker) {
                // Removal is only recorded here; the layer stays in layers until onTouchEvent
                // drops it.
                pendingLayer = layer
                externalLayerListener?.onLayerRemoved(layer)
            }

            override fun onLayerUpdated(layer: Sticker?) {
                externalLayerListener?.onLayerUpdated(layer)
            }
        }

    open val layerConfigImpl: LayerCallbacks =
        object : LayerCallbacks {
            override fun onLayerChanged(
                layer: Sticker,
                showGrid: Boolean,
                showVertical: Boolean,
                showHorizontal: Boolean,
            ) {
                // Stickers report which guide lines apply, and drawGuides reads these flags on the
                // next redraw.
                this@LayerCanvasView.showGrid = showGrid
                this@LayerCanvasView.showVerticalGuide = showVertical
                this@LayerCanvasView.showHorizontalGuide = showHorizontal
            }

            override fun getLayout(): CollageLayout = this@LayerCanvasView

            override fun getScale(): Float = layerStyle.ratio

            // Both handles ignore the sticker and its bounds and return the content centre: x for
            // the start handle and y for the end handle.
            override fun getStartHandle(
                layer: Sticker,
                left: Float,
                top: Float,
                right: Float,
                bottom: Float,
            ): Float = geometry.centerX

            override fun getEndHandle(
                layer: Sticker,
                left: Float,
                top: Float,
                right: Float,
                bottom: Float,
            ): Float = geometry.centerY
        }

    private val matrixListenerImpl =
        object : LayerMatrixListener {
            override fun drawLayer(layer: Sticker, matrix: Matrix) {
                externalMatrixListener?.drawLayer(layer, matrix)
            }

            override fun onLayerTransformed(layer: Sticker, matrix: Matrix) {
                externalMatrixListener?.onLayerTransformed(layer, matrix)
            }
        }

    init {
        // Selection strokes take their width from a dimension resource; guides start dashed, with
        // round joins and caps.
        selectionPaint.color = selectionColor
        selectionPaint.style = Paint.Style.STROKE
        selectionPaint.strokeWidth = context.resources.getDimension(Dimens.selection_stroke_width)

        guidePaint.color = Color.WHITE
        guidePaint.strokeWidth = 3f
        guidePaint.strokeJoin = Paint.Join.ROUND
        guidePaint.strokeCap = Paint.Cap.ROUND
        guidePaint.pathEffect = shortDashEffect
    }

    /**
     * Registers a new layer and wires its callbacks.
     */
    override fun addLayer(layer: Sticker) {
        (layer as? BaseSticker)?.apply {
            // Only addLayer marks the layer flipped; insertLayer and appendLayer wire the same
            // callbacks without doing so. A layer that is not a BaseSticker is added unwired.
            setFlipped(flipped = true)
            setListener(layerConfigImpl)
            setCallback(viewCallbackImpl)
            setLayerListener(layerListenerImpl)
            setSecondaryListener(matrixListenerImpl)
        }
        layers.add(layer)
    }

    /**
     * Inserts a layer at the specified index.
     */
    override fun insertLayer(layer: Sticker, index: Int) {
        (layer as? BaseSticker)?.apply {
            setListener(layerConfigImpl)
            setCallback(viewCallbackImpl)
            setLayerListener(layerListenerImpl)
            setSecondaryListener(matrixListenerImpl)
        }
        // An index equal to size appends. Any other out-of-range index, negative or too large,
        // also appends instead of throwing; for example, size 3 with index 7 puts the layer last.
        if (index in 0..layers.size) {
            layers.add(index, layer)
        } else {
            layers.add(layer)
        }
    }

    /**
     * Removes a layer from the list.
     */
    fun removeLayer(layer: Sticker) {
        layers.remove(layer)
        // Only removing the selected layer triggers a redraw and a layout notice, through
        // clearSelection; otherwise no invalidate is sent.
        if (selectedLayer == layer) {
            clearSelection()
        }
    }

    /**
     * Selects the provided layer. Optional [invalidate] indicates whether the view should redraw immediately.
     */
    fun selectLayer(layer: Sticker?, invalidate: Boolean = false) {
        // Unlike clearSelection and selection by touch, this sends no layout-changed notice.
        selectedLayer = layer
        if (invalidate) {
            notifyInvalidate()
        }
    }

    /**
     * Removes the current selection.
     */
    fun clearSelection() {
        selectedLayer = null
        // A null layer tells the layout listener that nothing is selected.
        notifyLayoutChanged(layout = this, layer = null)
        notifyInvalidate()
    }

    /**
     * Draws the horizontal and vertical center guides unless the geometry is empty.
     */
    open fun drawGuides(canvas: Canvas) {
        if (!geometry.isEmpty) {
            // setGuideDashed(true) makes the line solid, so a guide whose flag is set is drawn
            // solid and the other stays dashed.
            setGuideDashed(showHorizontalGuide)
            canvas.drawLine(
                geometry.left,
                geometry.centerY,
                geometry.right,
                geometry.centerY,
                guidePaint,
            )
            setGuideDashed(showVerticalGuide)
            canvas.drawLine(
                geometry.centerX,
                geometry.top,
                geometry.centerX,
                geometry.bottom,
                guidePaint,
            )
        }
    }

    /**
     * Switches between dashed and solid guides.
     */
    fun setGuideDashed(dashed: Boolean) {
        // Passing true clears the path effect, giving a solid stroke; passing false restores the
        // short dash.
        if (dashed) {
            guidePaint.pathEffect = null
        } else {
            guidePaint.pathEffect = shortDashEffect
        }
    }

    fun enterGroupMode(color: Int) {
        groupMode = true
        // The group color replaces the paint color until exitGroupMode restores selectionColor.
        selectionPaint.color = color
        savedSelection = selectedLayer
        notifyInvalidate()
    }

    fun exitGroupMode() {
        selectionPaint.color = selectionColor
        groupMode = false
        savedSelection = null
        notifyInvalidate()
    }

    fun addActiveLayer(layer: Sticker) {
        activeLayers.add(layer)
    }

    open fun appendLayer(layer: Sticker) {
        (layer as? BaseSticker)?.apply {
            setListener(layerConfigImpl)
            setCallback(viewCallbackImpl)
            setLayerListener(layerListenerImpl)
            setSecondaryListener(matrixListenerImpl)
        }
        layers.add(layer)
    }

    override fun renderBitmap(desiredSize: Int): Bitmap {
        val targetWidth: Int
        val targetHeight: Int
        val scale: Float
        // The shorter content side is scaled to desiredSize. For example, 1080x1080 content with
        // desiredSize 512 takes the else branch, giving scale of about 0.474 and a 512x512 bitmap.
        if (contentWidth < contentHeight) {
            scale = desiredSize / contentWidth
            targetWidth = desiredSize
            targetHeight = (scale * contentHeight).toInt()
        } else {
            scale = desiredSize / contentHeight
            targetWidth = (scale * contentWidth).toInt()
            targetHeight = desiredSize
        }
        val bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val save = canvas.save()
        try {
            canvas.scale(scale, scale)
            // This shift is applied after scaling, so it is in content units. It removes the
            // centring offset that layoutContent gave the geometry: a 1080x1920 view with
            // 1080x1080 content shifts by (0, -420), so the content starts at the bitmap origin.
            canvas.translate(
                -(viewWidth - contentWidth) / 2,
                -(viewHeight - contentHeight) / 2,
            )
            for (sticker in layers) {
                // Only drawText runs for each layer, so no borders, handles or guides reach the
                // bitmap.
                sticker.drawText(canvas = canvas)
            }
        } finally {
            canvas.restoreToCount(save)
        }
        return bitmap
    }

    /**
     * Updates the selection paint color used for borders and handles.
     */
    fun setSelectionColor(color: Int) {
        selectionColor = color
        // In group mode this also replaces the group color until exitGroupMode restores it.
        selectionPaint.color = color
        notifyInvalidate()
    }

    /**
     * Updates the thickness of layer selection strokes.
     */
    fun setSelectionStrokeWidth(width: Float) {
        selectionPaint.strokeWidth = width
        notifyInvalidate()
    }

    fun setLayerListener(listener: LayerListener?) {
        externalLayerListener = listener
    }

    fun setLayoutListener(listener: LayoutListener?) {
        externalLayoutListener = listener
    }

    fun setMatrixListener(listener: LayerMatrixListener?) {
        externalMatrixListener = listener
    }

    fun setViewCallback(callback: ViewCallback?) {
        externalViewCallback = callback
    }

    fun fitViewport(width: Float, height: Float, aspectRatio: Float) {
        // A ratio of zero or less keeps the full area. Otherwise GeometryUtils sizes the viewport,
        // and callers read the result back from viewportSize.
        if (aspectRatio <= 0f) {
            viewportSize[0] = width
            viewportSize[1] = height
            return
        }
        GeometryUtils.computeClampedSize(width, height, aspectRatio, viewportSize)
    }

    override fun layoutContent(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
        // The content size is read before fitViewport and setRect replace the geometry, so the
        // scale compares the new viewport with the previous content size. On the first layout the
        // geometry is empty and the scale is 1.
        val contentWidth = contentWidth
        val contentHeight = contentHeight
        val aspectRatio = currentStyle.ratio
        val maxWidth = width.toFloat()
        val maxHeight = height.toFloat()
        fitViewport(maxWidth, maxHeight, aspectRatio)
        val scale =
            if (geometry.isEmpty) {
                1f
            } else {
                GeometryUtils.scaleRatio(viewportSize[0], viewportSize[1], contentWidth, contentHeight)
            }
        // Centres the viewport. For example, a 1080x1920 area with a 1080x1080 viewport gives
        // origin (0, 420) and the rect (0, 420, 1080, 1500).
        val originX = (maxWidth - viewportSize[0]) / 2f
        val originY = (maxHeight - viewportSize[1]) / 2f
        val right = originX + viewportSize[0]
        val bottom = originY + viewportSize[1]
        geometry.setRect(originX, originY, right, bottom, 0f)
        val scaledWidth = right - originX
        val scaledHeight = bottom - originY
        layers.forEach { sticker ->
            val centerX = originX + sticker.angle * scaledWidth
            // The layer centre uses sticker.angle as a fraction of the content width and left2 as
            // a fraction of its height; 0.5 and 0.5 in the rect above give (540, 960). The layer's
            // width and height are multiplied by scale, and its bounds are centred on that point.
            val centerY = originY + sticker.left2 * scaledHeight
            val halfWidth = (sticker.width * scale) / 2f
            val halfHeight = (sticker.height * scale) / 2f
            sticker.setBounds(
                centerX - halfWidth,
                centerY - halfHeight,
                centerX + halfWidth,
                centerY + halfHeight,
            )
        }
    }

    override fun drawLayers(canvas: Canvas) {
        canvas.clipPath(geometry.path)
        layers.forEach { sticker ->
            sticker.draw(canvas)
        }
        // Guides come after the layers and before the selection marks, so borders and handles lie
        // on top of them.
        if (showGrid) {
            drawGuides(canvas)
        }
        if (groupMode) {
            for (sticker in layers) {
                if (sticker is TransformableItem &&
                    activeLayers.contains(sticker)
                ) {
                    // The selected layer gets a solid outline and other active layers get the long
                    // dash. The effect stays on the shared paint, which is why the else branch
                    // resets it before drawing handles.
                    selectionPaint.pathEffect =
                        if (sticker == selectedLayer) {
                            null
                        } else {
                            longDashEffect
                        }
                    sticker.drawBorder(canvas, selectionPaint)
                }
            }
        } else {
            selectionPaint.pathEffect = null
            (selectedLayer as? TransformableItem)?.drawHandles(canvas, selectionPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Iteration starts at the end so the topmost layer is offered the event first, and the
        // loop stops at the first layer that handles it.
        val iterator = layers.listIterator(layers.size)
        var handled = false
        var activeLayer: Sticker? = null
        while (iterator.hasPrevious()) {
            val sticker = iterator.previous()
            // On DOWN, the handling layer is brought to the front but the selection is left
            // unchanged; later events of the gesture update the selection.
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (sticker.onTouchEvent(event)) {
                    // Bring the touched layer to the front
                    handled = true
                    activeLayer = sticker
                    // The layer is removed through the iterator and re-added after the loop,
                    // because adding to the list during iteration would break the iterator.
                    iterator.remove()
                    break
                }
            } else if (sticker.onTouchEvent(event)) {
                handled = true
                // A layer that reported its own removal is dropped now and, if it was selected,
                // deselected.
                if (pendingLayer == sticker) {
                    iterator.remove()
                    if (selectedLayer == pendingLayer) {
                        selectedLayer = null
                        notifyLayoutChanged(layout = this, layer = null)
                    }
                    pendingLayer = null
                } else {
                    // Listeners are told only when the selection changes, not when the current
                    // selection is touched again.
                    if (selectedLayer == null || selectedLayer != sticker) {
                        notifyLayoutChanged(layout = this, layer = sticker)
                    }
                    selectedLayer = sticker
                }
                notifyInvalidate()
                break
            }
        }
        if (activeLayer != null) {
            layers.add(activeLayer)
        }
        // A DOWN that no layer handled clears the selection.
        if (!handled && MotionEvent.ACTION_DOWN == event.action) {
            selectedLayer = null
            notifyLayoutChanged(layout = this, layer = null)
            notifyInvalidate()
        }
        return handled
    }

    /**
     * Each of these helpers does nothing while its listener is unset.
     */
    fun notifyLayoutRequested() = externalViewCallback?.requestLayout()

    fun notifyInvalidate() = externalViewCallback?.invalidate()

    fun notifyLayoutChanged(layout: CollageLayout, layer: Sticker?) = externalLayoutListener?.onLayoutChanged(layout, layer)

    fun notifySelectionChanged(previous: Sticker?, current: Sticker?) =
        externalLayoutListener?.onSelectionChanged(previous, current)
}
