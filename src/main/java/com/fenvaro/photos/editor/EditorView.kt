/*
 * A View that shows a collage layout of stickers with a layer of hand-drawn shapes on top. Outside
 * doodle mode, touches and layer drawing go to the CollageLayout. Private proxy callbacks carry
 * the layout's layer, selection, matrix and view events to listeners set from outside; they are
 * bound when a layout is set or the view attaches, and unbound on detach. startDoodling switches
 * touch handling to building one DrawnShape per gesture in the doodles list, and takeDoodles hands
 * a copy of that list to the caller, clears it and leaves doodle mode. onDraw paints the layers,
 * then the doodles in an offscreen layer, then an optional preview circle showing the stroke size.
 */
package com.fenvaro.photos.editor

import app.res.Dimens
import app.draw.CircleShape
import app.draw.DrawnShape
import app.draw.LineShape
import app.shape.ShapePath
import app.shape.ShapeType
import sticker.Sticker
import app.layer.view.LayerCanvasView
import app.layer.view.LayerLayoutView
import app.layer.view.CollageLayout
import app.doodle.DoodleListener
import app.doodle.LayerListener
import app.doodle.LayoutListener
import app.doodle.LayerMatrixListener
import app.doodle.ViewCallback

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.min

class EditorView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyle: Int = 0
) : View(context, attr, defStyle) {

    /**
     * Paint for every non-eraser doodle in onDraw; init sets its stroke style, width, rounding,
     * cap and join.
     */
    val doodlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Paint for SHAPE_ERASER doodles; its DST_OUT xfermode removes pixels already drawn in the
     * doodle layer instead of adding colour.
     */
    val doodleEraserPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Thin white outline used only for the stroke-size preview circle.
     */
    private val previewPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val eraserXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

    /**
     * Drawn in insertion order, which decides what each eraser stroke can remove; the in-progress
     * shape is also in here from ACTION_DOWN onward.
     */
    private val doodles = mutableListOf<DrawnShape>()
    /**
     * Minimum distance in pixels from the gesture start before any ACTION_MOVE changes the current
     * shape.
     */
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Shape being built by the active gesture; null between gestures and after UP or CANCEL.
     */
    private var currentDoodle: DrawnShape? = null

    private var doodleListener: DoodleListener? = null
    /**
     * End point of the last freehand segment, used as the control point of the next quadTo.
     */
    private var lastX: Float = 0f
    private var lastY: Float = 0f
    /**
     * Gesture start point, which anchors the rectangle corner and the circle centre; zeroed on UP
     * and CANCEL.
     */
    private var downX: Float = 0f
    private var downY: Float = 0f

    /**
     * The setter redraws so the preview circle follows the new size; the value is copied into a
     * shape only at ACTION_DOWN, so a stroke in progress keeps its width.
     */
    var doodlePaintStrokeWidth: Float =
        context.resources.getDimension(Dimens.doodleStrokeWidth)
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Read only at ACTION_DOWN for non-eraser shapes; changing it does not redraw.
     */
    var doodlePaintAlpha: Int = 255

    var doodlePaintColor: Int = Color.WHITE

    /**
     * Picks which DrawnShape geometry field ACTION_DOWN creates; ACTION_MOVE switches on the
     * current shape's own type, so a change mid-gesture takes effect on the next gesture.
     */
    var doodleShape: ShapeType = ShapeType.SHAPE_FREE

    var doodleEraserStrokeWidth: Float =
        context.resources.getDimension(Dimens.doodleStrokeWidth)
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Size requested in onMeasure when the parent does not impose an exact size.
     */
    private val defaultWidth =
        context.resources.getDimensionPixelSize(Dimens.defaultWidth)
    private val defaultHeight =
        context.resources.getDimensionPixelSize(Dimens.defaultHeight)

    /**
     * Decides whether onTouchEvent builds doodles or forwards events to the layout.
     */
    private var doodleMode: Boolean = false
    /**
     * Set once a move has changed the shape; on ACTION_UP a shape that never moved, such as a
     * plain tap, is discarded.
     */
    private var moved: Boolean = false
    private var previewDoodleStroke: Boolean = false
    private var previewEraserStroke: Boolean = false

    /**
     * While true, onLayout does not lay the layout content out again.
     */
    private var exportMode: Boolean = false

    init {
        isClickable = true
        layoutDirection = LAYOUT_DIRECTION_LTR
        val strokeWidth =
            context.resources.getDimension(Dimens.doodleStrokeWidth)
        doodlePaint.style = Paint.Style.STROKE
        doodlePaint.strokeWidth = strokeWidth
        doodlePaint.color = Color.WHITE
        // Rounds the joins between path segments with a 16-pixel radius, so freehand strokes look
        // smooth.
        doodlePaint.pathEffect = CornerPathEffect(16f)
        doodlePaint.strokeCap = Paint.Cap.ROUND
        doodlePaint.strokeJoin = Paint.Join.ROUND

        doodleEraserPaint.style = Paint.Style.STROKE
        doodleEraserPaint.strokeWidth = strokeWidth
        doodleEraserPaint.pathEffect = CornerPathEffect(16f)
        doodleEraserPaint.strokeCap = Paint.Cap.ROUND
        doodleEraserPaint.strokeJoin = Paint.Join.ROUND
        doodleEraserPaint.isDither = true
        // DST_OUT keeps the destination only where the source is transparent, so eraser strokes
        // cut holes in doodles drawn before them.
        doodleEraserPaint.xfermode = eraserXfermode

        previewPaint.style = Paint.Style.STROKE
        previewPaint.color = Color.WHITE
        previewPaint.strokeWidth = 3f
    }

    fun setEnablePreviewDoodleStroke(enable: Boolean) {
        previewDoodleStroke = enable
        invalidate()
    }

    fun setEnablePreviewEraserStroke(enable: Boolean) {
        previewEraserStroke = enable
        invalidate()
    }

    /**
     * Only stores the flag; it takes effect at the next onLayout, and nothing is redrawn or laid
     * out here.
     */
    fun setExporting(exporting: Boolean) {
        exportMode = exporting
    }

    fun setOnDoodleListener(listener: DoodleListener) {
        doodleListener = listener
    }

    private var editorLayout: CollageLayout? = null

    fun getLayout(): CollageLayout? = editorLayout

    /**
     * Binds the proxy callbacks to the new layout, then requests layout so onLayout can size its
     * content.
     */
    fun setLayout(layout: CollageLayout) {
        editorLayout = layout
        bindLayoutCallbacks(viewCallback, layerClickCallback, layoutListener, layerTransformCallback)
        requestLayout()
        invalidate()
    }

    private var layerClickListener: LayerListener? = null

    fun setOnLayerClickListener(listener: LayerListener) {
        layerClickListener = listener
    }

    /**
     * A stable proxy handed to the layout; it reads layerClickListener at call time, so the
     * outside listener can be set before or after the layout, and while it is null events are
     * dropped.
     */
    private val layerClickCallback = object : LayerListener {
        override fun onLayerAdded(layer: Sticker) {
            layerClickListener?.onLayerAdded(layer)
        }

        override fun onLayerRemoved(layer: Sticker) {
            layerClickListener?.onLayerRemoved(layer)
        }

        override fun onLayerUpdated(layer: Sticker?) {
            layerClickListener?.onLayerUpdated(layer)
        }
    }

    private var layerListener: LayoutListener? = null

    fun setOnLayerListener(listener: LayoutListener) {
        layerListener = listener
    }

    /**
     * Proxy that forwards layout and selection changes to layerListener, read at call time.
     */
    private val layoutListener = object : LayoutListener {
        override fun onLayoutChanged(layout: CollageLayout, layer: Sticker?) {
            layerListener?.onLayoutChanged(layout, layer)
        }

        override fun onSelectionChanged(previous: Sticker?, current: Sticker?) {
            layerListener?.onSelectionChanged(previous, current)
        }
    }

    /**
     * Lets the layout trigger haptics, redraws and relayout on this view; FLAG_IGNORE_VIEW_SETTING
     * plays the haptic even when the view's haptic setting is off.
     */
    private val viewCallback = object : ViewCallback {
        override fun performHaptic(feedbackConstant: Int) {
            performHapticFeedback(feedbackConstant, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING)
        }

        override fun invalidate() {
            this@EditorView.invalidate()
        }

        override fun requestLayout() {
            this@EditorView.requestLayout()
        }
    }

    private var layerTransformListener: LayerMatrixListener? = null

    fun setOnLayerTransformListener(listener: LayerMatrixListener) {
        layerTransformListener = listener
    }

    /**
     * Proxy that forwards layer drawing and transform events to layerTransformListener, read at
     * call time.
     */
    private val layerTransformCallback = object : LayerMatrixListener {
        override fun drawLayer(layer: Sticker, matrix: Matrix) {
            layerTransformListener?.drawLayer(layer, matrix)
        }

        override fun onLayerTransformed(layer: Sticker, matrix: Matrix) {
            layerTransformListener?.onLayerTransformed(layer, matrix)
        }
    }

    /**
     * The framework calls this during each draw pass; when the layout is a LayerLayoutView, its
     * reset() runs each time.
     */
    override fun computeScroll() {
        super.computeScroll()
        (editorLayout as? LayerLayoutView)?.reset()
    }

    /**
     * Appends after every existing doodle, so it draws on top and is not cut by earlier erasers.
     */
    fun addDoodle(doodle: DrawnShape) {
        doodles.add(doodle)
        invalidate()
    }

    fun clearDoodles() {
        doodles.clear()
        invalidate()
    }

    /**
     * Measures one axis: EXACTLY uses the parent's size, AT_MOST caps the desired size (size 500,
     * desired 300 gives 300), and UNSPECIFIED uses the desired size.
     */
    fun resolveSize(mode: Int, size: Int, desired: Int): Int {
        return when (mode) {
            MeasureSpec.EXACTLY -> size
            MeasureSpec.AT_MOST -> min(size, desired)
            else -> desired
        }
    }

    /**
     * Removes by equality; does nothing if the shape is not in the list.
     */
    fun removeDoodle(doodle: DrawnShape) {
        doodles.remove(doodle)
        invalidate()
    }

    /**
     * Binds all four callbacks only when the layout is a LayerCanvasView; other layouts get none.
     * Passing nulls unbinds them.
     */
    fun bindLayoutCallbacks(
        viewCallback: ViewCallback?,
        layerClickCallback: LayerListener?,
        layoutListener: LayoutListener?,
        matrixListener: LayerMatrixListener?
    ) {
        (editorLayout as? LayerCanvasView)?.let { canvasView ->
            canvasView.setLayerListener(layerClickCallback)
            canvasView.setLayoutListener(layoutListener)
            canvasView.setViewCallback(viewCallback)
            canvasView.setMatrixListener(matrixListener)
        }
    }

    /**
     * Clears any layer selection when doodling starts.
     */
    fun startDoodling() {
        doodleMode = true
        (editorLayout as? LayerCanvasView)?.clearSelection()
        invalidate()
    }

    /**
     * The callback gets a snapshot copy and is skipped when there are no doodles; doodle mode ends
     * and the list is cleared either way.
     */
    fun takeDoodles(handleDoodle: (List<DrawnShape>) -> Unit) {
        if (doodles.isNotEmpty()) {
            handleDoodle(doodles.toList())
        }
        doodleMode = false
        clearDoodles()
        invalidate()
    }

    /**
     * Delegates to the layout's zoomToFill, passing the flag as autoApply.
     */
    fun setSnapEnabled(enabled: Boolean) {
        (editorLayout as? LayerLayoutView)?.zoomToFill(autoApply = enabled)
    }

    fun resetTransform() {
        (editorLayout as? LayerLayoutView)?.zoomToFit()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Rebinds on attach to pair with the unbinding in onDetachedFromWindow.
        bindLayoutCallbacks(viewCallback, layerClickCallback, layoutListener, layerTransformCallback)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        bindLayoutCallbacks(null, null, null, null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Layers are drawn straight onto the canvas, outside the offscreen layer, so eraser
        // strokes cannot reach them.
        editorLayout?.drawLayers(canvas)

        // Offscreen buffer the size of the view; DST_OUT from eraser strokes only clears doodle
        // pixels inside it.
        val savedCount = canvas.saveLayer(
            0F,
            0F,
            width.toFloat(),
            height.toFloat(),
            null
        )

        // Order matters: an eraser drawn after a stroke cuts that stroke, while strokes added
        // after the eraser are drawn whole.
        doodles.forEach { doodle ->
            doodle.draw(
                canvas,
                if (doodle.shapeType == ShapeType.SHAPE_ERASER) {
                    doodleEraserPaint
                } else {
                    doodlePaint
                }
            )
        }

        // Composites the doodle buffer over the layers drawn above.
        canvas.restoreToCount(savedCount)

        // The doodle preview wins if both are enabled; the radius is half the stroke width, so a
        // width of 24 draws a circle 24 pixels across in the centre of the view.
        if (previewDoodleStroke) {
            canvas.drawCircle(width / 2f, height / 2f, doodlePaintStrokeWidth / 2, previewPaint)
        } else if (previewEraserStroke) {
            canvas.drawCircle(width / 2f, height / 2f, doodleEraserStrokeWidth / 2, previewPaint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (!exportMode) {
            editorLayout?.let {
                // Sizes the content to this view's own width and height; for example, left 0 and
                // right 1080 give 1080.
                it.layoutContent(right - left, bottom - top)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The super call's result is replaced at once by the size from resolveSize.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
            resolveSize(
                MeasureSpec.getMode(widthMeasureSpec),
                MeasureSpec.getSize(widthMeasureSpec),
                defaultWidth
            ),
            resolveSize(
                MeasureSpec.getMode(heightMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec),
                defaultHeight
            )
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // In doodle mode every event is consumed and triggers a redraw; otherwise the layout
        // handles it, falling back to View's default when no layout is set.
        if (doodleMode) {
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    val x = event.x
                    val y = event.y
                    // Nothing changes until the pointer has travelled at least touchSlop from
                    // where the gesture started.
                    if (hypot(x - abs(downX), y - abs(downY)) >= touchSlop) {
                        when (currentDoodle?.shapeType) {
                            ShapeType.SHAPE_FREE,
                            ShapeType.SHAPE_ERASER -> {
                                // Skip tiny movements so the freehand path stays smooth
                                if (hypot(x - abs(lastX), y - abs(lastY)) > 3f) {
                                    moved = true
                                    currentDoodle?.let {
                                        // Uses the previous point as the control point and the
                                        // current point as the end point, giving a curved segment
                                        // between samples.
                                        it.path?.quadTo(lastX, lastY, x, y)
                                    }
                                    lastX = x
                                    lastY = y
                                }
                            }

                            // The line's start stays at the down point and only its end follows
                            // the finger.
                            ShapeType.SHAPE_LINE -> {
                                moved = true
                                currentDoodle?.let {
                                    it.line?.end?.set(x, y)
                                }
                            }

                            // Arrows move their end point the same way as lines.
                            ShapeType.SHAPE_ARROW -> {
                                moved = true
                                currentDoodle?.let {
                                    it.line?.end?.set(x, y)
                                }
                            }

                            ShapeType.SHAPE_RECT -> {
                                moved = true
                                currentDoodle?.let {
                                    // Normalises the corners so left ≤ right and top ≤ bottom in
                                    // any drag direction; a down at (100,100) with a move to
                                    // (40,160) gives left 40, right 100, top 100, bottom 160.
                                    it.bounds?.let { rect ->
                                        if (x > downX) {
                                            rect.left = downX
                                            rect.right = x
                                        } else {
                                            rect.left = x
                                            rect.right = downX
                                        }
                                        if (y > downY) {
                                            rect.top = downY
                                            rect.bottom = y
                                        } else {
                                            rect.top = y
                                            rect.bottom = downY
                                        }
                                    }
                                }
                            }

                            ShapeType.SHAPE_CIRCLE -> {
                                moved = true
                                currentDoodle?.let {
                                    // The radius is the distance from the centre set at down; a
                                    // down at (0,0) with a move to (30,40) gives 50.
                                    it.circle?.radius = hypot(x - downX, y - downY)
                                }
                            }

                            else -> {

                            }
                        }
                    }
                }

                MotionEvent.ACTION_DOWN -> {
                    val x = event.x
                    val y = event.y

                    val strokeWidth: Float
                    val color: Int
                    val alpha: Int

                    // Eraser strokes take their own width, colour 0 and a fixed alpha of 255,
                    // ignoring the doodle colour and alpha.
                    if (doodleShape == ShapeType.SHAPE_ERASER) {
                        strokeWidth = doodleEraserStrokeWidth
                        color = 0
                        alpha = 255
                    } else {
                        strokeWidth = doodlePaintStrokeWidth
                        color = doodlePaintColor
                        alpha = doodlePaintAlpha
                    }

                    // Only the geometry field that matches doodleShape is non-null; the shape is
                    // added to doodles at once so it draws while the gesture runs.
                    currentDoodle =
                        DrawnShape(
                            path = when (doodleShape) {
                                ShapeType.SHAPE_FREE,
                                ShapeType.SHAPE_ERASER -> ShapePath(null).apply {
                                    reset()
                                    moveTo(x, y)
                                }

                                else -> null
                            },
                            bounds = when (doodleShape) {
                                ShapeType.SHAPE_RECT -> RectF()
                                else -> null
                            },
                            line = when (doodleShape) {
                                // Start and end both begin at the down point; ACTION_MOVE only
                                // moves the end.
                                ShapeType.SHAPE_LINE -> LineShape(PointF(x, y), PointF(x, y))
                                ShapeType.SHAPE_ARROW -> LineShape(
                                    PointF(x, y),
                                    PointF(x, y),
                                    ShapePath(null)
                                )

                                else -> null
                            },
                            circle = when (doodleShape) {
                                // The circle is centred on the down point and starts with radius
                                // 0.
                                ShapeType.SHAPE_CIRCLE -> CircleShape(PointF(x, y), 0f)
                                else -> null
                            },
                            strokeWidth = strokeWidth,
                            color = color,
                            alpha = alpha,
                            shape = doodleShape
                        ).also {
                            doodles.add(it)
                        }

                    // Both anchors start at the down point; lastX and lastY then advance with each
                    // freehand segment.
                    lastX = x
                    lastY = y
                    downX = x
                    downY = y
                }

                // A cancelled gesture drops its shape whether or not it moved.
                MotionEvent.ACTION_CANCEL -> {
                    downX = 0f
                    downY = 0f
                    lastX = 0f
                    lastY = 0f
                    currentDoodle?.let { doodle ->
                        doodles.remove(doodle)
                    }
                    currentDoodle = null
                    moved = false
                }

                MotionEvent.ACTION_UP -> {
                    downX = 0f
                    downY = 0f
                    lastX = 0f
                    lastY = 0f
                    // A shape that never got past the move thresholds is removed; otherwise
                    // doodleListener is told about the finished shape.
                    currentDoodle?.let { doodle ->
                        if (!moved) {
                            doodles.remove(doodle)
                        } else {
                            doodleListener?.onDoodleUpdated(doodle)
                        }
                    }
                    currentDoodle = null
                    moved = false
                }
            }
            invalidate()
            return true
        } else {
            // The layout's result is used directly, and View's own handling runs only when no
            // layout is set.
            return editorLayout?.onTouchEvent(event) ?: super.onTouchEvent(event)
        }
    }
}
