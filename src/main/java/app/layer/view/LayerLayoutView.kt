/*
 * Lays out sticker layers as one vertical collage, scrolls it by drag and fling, zooms between
 * fill-width and fit-height, draws it and renders it to a bitmap. layoutContent measures the
 * content through measureContent and places each layer either stacked below the previous one or at
 * fractional positions, sizing the first DrawableSticker to cover the column. scrollOffset is
 * shared by all these paths: every placement re-applies it, and drags, flings and zoom animations
 * change it. relayoutLayers rescales sizes, margins and gap in place, so zoomToFill, zoomToFit and
 * layoutContent all feed it incremental ratios. Flings only move layers when reset reads the
 * scroller.
 */
package app.layer.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.view.animation.Interpolator
import android.widget.OverScroller
import app.doodle.LayerCallbacks
import app.music.geometry.PathShape
import kotlin.math.roundToInt
import kotlin.random.Random
import kotlin.math.abs
import sticker.BaseSticker
import sticker.DrawableSticker
import sticker.ShapeSticker
import sticker.Sticker
import sticker.TextSticker
import sticker.TransformableItem

class LayerLayoutView(context: Context, width: Float, height: Float) : LayerCanvasView(context) {

    /**
     * Fling positions use a quintic ease-out curve and are only applied to the layers by reset.
     */
    private val scroller = OverScroller(context, QuinticEaseOutInterpolator())
    /**
     * Reused buffer filled by measureContent: index 0 is the content width and index 1 is its
     * height. isScaleFitted and mapLayerMatrix read whatever it last held.
     */
    private val contentSize = floatArrayOf(0f, 0f)
    private val minFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private var velocityTracker: VelocityTracker? = null
    private var lastTouchY = 0f
    private var downTouchY = 0f
    /**
     * Cumulative vertical shift applied to every layer. setBounds places layers unscrolled, so
     * each layout path translates by this afterwards.
     */
    private var scrollOffset = 0f
    private var isDragging = false
    /**
     * Decided once at ACTION_DOWN. While true, scrolling is blocked and move, pointer and up
     * events go to the selected layer.
     */
    private var layerTouchActive = false
    /**
     * Cleared the first time layoutContent lays out a stacked layer.
     */
    private var initialLayout = true

    /**
     * relayoutLayers multiplies this and innerGap in place, so they follow every zoom step.
     */
    private var outerMargin = 0f
    private var innerGap = 0f
    /**
     * Passed to flipped layers as their auto-apply flag. While false, layoutContent ends by
     * scaling the content to fit the height.
     */
    private var fitEnabled = false
    /**
     * Holds the selected layer's result for its last forwarded move. It resets to false at each
     * down, so a tap without moves counts as not consumed.
     */
    private var childTouchConsumed = false

    /**
     * Written by getStartHandle and getEndHandle and read by drawGuides. No guides are drawn while
     * it is empty.
     */
    private val guideRect = RectF()
    /**
     * Supplies the clip path in drawLayers and the height used by the scroll-fraction methods.
     * relayoutLayers resets it to the drawable's rect.
     */
    private val canvasBounds = PathShape()

    override val layerConfigImpl: LayerCallbacks = object : LayerCallbacks {
        override fun getLayout(): CollageLayout = this@LayerLayoutView

        // A flipped BaseSticker uses the whole canvas bounds instead of the given box. The chosen
        // rect is stored in guideRect so drawGuides draws through it, and the method returns its
        // vertical centre.
        override fun getEndHandle(layer: Sticker, left: Float, top: Float, right: Float, bottom: Float): Float {
            val flipped = (layer as? BaseSticker)?.isFlipped() == true
            if (flipped) {
                guideRect.set(canvasBounds.left, canvasBounds.top, canvasBounds.right, canvasBounds.bottom)
            } else {
                guideRect.set(left, top, right, bottom)
            }
            return guideRect.centerY()
        }

        // Makes the same rect choice and side effect as getEndHandle, but returns the horizontal
        // centre.
        override fun getStartHandle(layer: Sticker, left: Float, top: Float, right: Float, bottom: Float): Float {
            val flipped = (layer as? BaseSticker)?.isFlipped() == true
            if (flipped) {
                guideRect.set(canvasBounds.left, canvasBounds.top, canvasBounds.right, canvasBounds.bottom)
            } else {
                guideRect.set(left, top, right, bottom)
            }
            return guideRect.centerX()
        }

        // Only stores the flags. drawLayers checks showGrid, and drawGuides uses the two others
        // for dashing.
        override fun onLayerChanged(layer: Sticker, showGrid: Boolean, showVertical: Boolean, showHorizontal: Boolean) {
            this@LayerLayoutView.showGrid = showGrid
            showVerticalGuide = showVertical
            showHorizontalGuide = showHorizontal
        }

        override fun getScale(): Float = layerStyle.ratio
    }

    /**
     * Both rects start at the constructor size. layoutContent later replaces geometry with the
     * view size, while canvasBounds waits for relayoutLayers.
     */
    init {
        geometry.setRect(0f, 0f, width, height, 0f)
        canvasBounds.setRect(0f, 0f, width, height, 0f)
    }

    /**
     * Scratch matrices reused by every mapLayerMatrix call.
     */
    private val tmpMatrix = Matrix()
    private val tmpInverseMatrix = Matrix()

    override fun layoutContent(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
        geometry.setRect(0f, 0f, width.toFloat(), height.toFloat(), 0f)
        val geoW = geometry.width
        val geoH = geometry.height
        val geoLeft = geometry.left
        val geoTop = geometry.top

        measureContent(contentSize)
        val contentW = contentSize[0]
        var totalH = contentSize[1]
        // In the fill state the content height equals the view height, so margins and gap follow
        // the content's width ratio. For example, geoW 1080 and contentW 540 give layerScale 0.5,
        // which halves both.
        val layerScale = if (geoH.roundToInt() == totalH.roundToInt()) contentW / geoW else 1f
        val gap = innerGap * layerScale
        val margin = outerMargin * layerScale
        // The last DrawableSticker is skipped here and sized after the loop, once totalH is final.
        var lastDrawableIdx = -1
        var yPos = margin

        for ((index, layer) in layers.withIndex()) {
            if (layer is DrawableSticker) {
                lastDrawableIdx = index
                continue
            }

            // Flipped transformable layers take auto-apply from fitEnabled.
            val transformable = layer as? TransformableItem
            if (transformable != null && transformable.isFlipped()) {
                transformable.setAutoApply(fitEnabled)
            }

            // A negative left2 marks a stacked layer.
            if (layer.left2 < 0f) {
                // Stacked layers: placed one below the other
                var cx = geoLeft + layer.angle * contentWidth
                // sh receives the layer width and sw its height, and the branch uses them in that
                // sense.
                val sh = layer.width
                val sw = layer.height
                // The gap goes before every stacked layer except the one right after the last
                // drawable. With no drawable that is index 0, so index 1 is the first to get a
                // gap.
                if (index > lastDrawableIdx + 1) yPos += gap
                val halfSh = sh / 2
                val left = cx - halfSh
                val right = cx + halfSh
                val bottom: Float

                // A full-width layer is inset by the margin on both sides and keeps its aspect
                // ratio. For example, 1080×540 with margin 20 becomes 1040 wide and 1040·540/1080
                // = 520 tall.
                if (sh.toInt() == geoW.toInt()) {
                    val innerLeft = left + margin
                    val innerRight = right - margin
                    bottom = (innerRight - innerLeft) * sw / sh + yPos
                    layer.setBounds(innerLeft, yPos, innerRight, bottom)
                } else {
                    // A narrower layer keeps its height. A TextSticker with a positive extraX is
                    // centred on an anchor at that fraction of the width; otherwise it starts at
                    // cx and extends one width to the right.
                    bottom = layer.height + yPos
                    if (layer is TextSticker) {
                        val textRight: Float
                        if (layer.extraX > 0f) {
                            val anchorX = geoLeft + layer.extraX * geoW
                            cx = anchorX - halfSh
                            textRight = anchorX + halfSh
                        } else {
                            textRight = cx + sh
                        }
                        layer.setBounds(cx, yPos, textRight, bottom)
                    } else {
                        layer.setBounds(left, yPos, right, bottom)
                    }
                }

                // totalH tracks the stacked column's bottom plus margin, so later free layers and
                // the drawable use the stacked height.
                totalH = bottom + margin
                initialLayout = false
                yPos = bottom
            } else {
                if (layer is TextSticker) {
                    // startX is the left edge of the scaled width centred on the geometry. angle
                    // and left2 give the text's top-left, and when both extraX and extraY are
                    // positive the text is moved so its centre lands on those fractions.
                    val startX = geometry.centerX - (geoW * layerScale) / 2f
                    val x = startX + layer.angle * (geoW * layerScale)
                    val y = geoTop + layer.left2 * totalH
                    layer.setBounds(x, y, x + layer.width, y + layer.height)

                    if (layer.extraX > 0f && layer.extraY > 0f) {
                        val dx = startX + (layerScale * geoW) * layer.extraX
                        val dy = geoTop + (layer.extraY * totalH)
                        layer.translate(dx - layer.centerX, dy - layer.centerY)
                    }
                } else {
                    val sh = layer.width
                    val sw = layer.height
                    // Other free layers are centred on the fractional point.
                    val cx = geoLeft + layer.angle * geoW
                    val cy = geoTop + layer.left2 * totalH
                    layer.setBounds(cx - sh / 2, cy - sw / 2, cx + sh / 2, cy + sw / 2)
                }
            }

            if (scrollOffset != 0f) {
                (layer as? BaseSticker)?.translate(0f, scrollOffset)
            }
        }

        // The drawable is centred at contentWidth times angle and spans 0 to totalH, covering the
        // whole column.
        if (lastDrawableIdx > -1) {
            val drawable = layers[lastDrawableIdx]
            val cx = contentWidth * drawable.angle
            drawable.setBounds(cx - contentW / 2, 0f, cx + contentW / 2, totalH)

            if (scrollOffset != 0f) {
                (drawable as? BaseSticker)?.translate(0f, scrollOffset)
            }
        }

        // For example, totalH 2400 with geometry height 1200 calls relayoutLayers(0.5).
        if (!fitEnabled) {
            relayoutLayers(geometry.height / totalH)
        }
    }

    /**
     * Applies only the change since the last read, so layers move by scroller.currY minus the old
     * offset. It does nothing once the scroller finishes, and it casts every layer to BaseSticker.
     */
    fun reset() {
        if (scroller.computeScrollOffset()) {
            val y = scroller.currY.toFloat()
            val delta = y - scrollOffset
            scrollOffset = y
            for (layer in layers) {
                (layer as BaseSticker).translate(0f, delta)
            }
            notifyInvalidate()
        }
    }

    /**
     * Draws everything clipped to canvasBounds. In group mode each active transformable gets a
     * border, solid for the selected one and long-dashed for the rest; otherwise only the selected
     * layer's handles are drawn.
     */
    override fun drawLayers(canvas: Canvas) {
        canvas.clipPath(canvasBounds.path)

        for (layer in layers) {
            layer.draw(canvas)
        }

        if (showGrid) {
            drawGuides(canvas)
        }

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
    }

    /**
     * scale maps content to view width and ratio maps that to the requested width. For example,
     * contentWidth 1080, contentW 540 and width 2160 give scale 2 and ratio 2; contentH 1000 then
     * gives targetH 4000.
     */
    override fun renderBitmap(width: Int): Bitmap {
        measureContent(contentSize)
        val contentW = contentSize[0]
        val contentH = contentSize[1]
        val scale = this.contentWidth / contentW
        val ratio = width.toFloat() / (contentW * scale)
        var targetH = (contentH * scale) * ratio
        // The Canvas is created first so its maximumBitmapHeight can be checked before allocating.
        val canvas = Canvas()

        val maxH = canvas.maximumBitmapHeight
        var outWidth = width
        var outHeight = targetH.toInt()

        // When the height exceeds the canvas limit, it is clamped and the width shrinks by the
        // same proportion.
        if (outHeight > maxH) {
            outHeight = maxH
            outWidth = ((width.toFloat() / targetH) * maxH).toInt()
        }

        val bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        canvas.setBitmap(bitmap)
        val saved = canvas.save()

        // The finally block restores the saved state even if a layer's drawText throws.
        try {
            canvas.scale(scale * ratio, scale * ratio)
            canvas.translate((contentW - viewWidth) / 2, 0f)

            // Layers are rendered through drawText here, not draw.
            for (layer in layers) {
                layer.drawText(canvas)
            }
        } finally {
            canvas.restoreToCount(saved)
        }

        return bitmap
    }

    /**
     * Every event is consumed, because the method returns true on all paths.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Stops any running fling so a new drag continues from the current offset.
                if (!scroller.isFinished) {
                    scroller.abortAnimation()
                }

                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain()
                }
                velocityTracker!!.addMovement(event)
                lastTouchY = event.y
                downTouchY = event.y
                childTouchConsumed = false
                isDragging = false
                // The touch belongs to the layer if it starts outside the selected ShapeSticker's
                // shape or if the selected layer is flipped.
                layerTouchActive = ((selectedLayer as? ShapeSticker)?.isTouchOnShapeOutside(
                    event.x,
                    event.y
                )
                    ?: false) || ((selectedLayer as? TransformableItem)?.isFlipped() ?: false)

                if (selectedLayer is TransformableItem) {
                    selectedLayer?.onTouchEvent(event)
                }
                notifyInvalidate()
            }

            MotionEvent.ACTION_MOVE -> {
                // Measured from the down point and re-evaluated on every move, so returning within
                // the slop stops scrolling again.
                val deltaY = event.y - downTouchY
                isDragging = abs(deltaY) >= touchSlop && !layerTouchActive && layers.isNotEmpty()
                if (isDragging) {
                    velocityTracker?.addMovement(event)
                    var scrollAmount = event.y - lastTouchY
                    val top = geometry.top
                    val bottom = geometry.bottom
                    // The first DrawableSticker gives the content edges. Without one, the first
                    // and last layers plus outerMargin are used.
                    var drawable: Sticker? = null
                    for (layer in layers) {
                        if (layer is DrawableSticker) {
                            drawable = layer
                            break
                        }
                    }

                    // Clamp the scroll so the content edge does not pass the canvas edge
                    if (scrollAmount < 0f) {
                        // Scrolling up stops when the content bottom reaches the geometry bottom.
                        // For example, next 1300, bottom 1200 and scrollAmount -150 give diff 100,
                        // so the move becomes -100; if next is already at or above bottom it is 0.
                        val next = drawable?.bottom ?: (layers[layers.size - 1].bottom + outerMargin)
                        val diff = next - bottom
                        scrollAmount = if (next > bottom) {
                            if (abs(diff) < abs(scrollAmount)) -diff else scrollAmount
                        } else 0f
                    } else {
                        // This is the mirror case. For example, prev -50, top 0 and scrollAmount
                        // 80 give diff -50, so the move becomes 50.
                        val prev = drawable?.top ?: (layers[0].top - outerMargin)
                        val diff = prev - top
                        scrollAmount = if (top > prev) {
                            if (abs(diff) < abs(scrollAmount)) -diff else scrollAmount
                        } else 0f
                    }

                    scrollOffset += scrollAmount
                    for (layer in layers) {
                        (layer as BaseSticker).translate(0f, scrollAmount)
                    }

                    notifyInvalidate()
                } else if (layerTouchActive && !groupMode) {
                    childTouchConsumed = selectedLayer?.onTouchEvent(event) ?: false
                }
                // Updated on every move so the next scrollAmount is incremental.
                lastTouchY = event.y
            }

            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP -> {
                if (layerTouchActive) {
                    selectedLayer?.onTouchEvent(event)
                }
            }

            MotionEvent.ACTION_UP -> {
                if (isDragging) {
                    val velocityTracker = velocityTracker
                    if (velocityTracker != null) {
                        // Units of 1000 give pixels per second.
                        velocityTracker.computeCurrentVelocity(1000)
                        val velocityY = velocityTracker.yVelocity.toInt()
                        if (abs(velocityY) >= abs(minFlingVelocity)) {
                            var drawable: Sticker? = null
                            for (layer in layers) {
                                if (layer is DrawableSticker) {
                                    drawable = layer
                                    break
                                }
                            }

                            val minY: Float
                            val maxY: Float
                            // The fling bounds let the offset travel only until the content edge
                            // meets the geometry edge. For example, an upward fling with offset
                            // -100, content bottom 1500 and geometry bottom 1200 gives minY -400
                            // and maxY -100.
                            if (velocityY < 0) {
                                val top =
                                    if (drawable != null) drawable.bottom else layers[layers.size - 1].bottom + outerMargin
                                minY = geometry.bottom - top + scrollOffset
                                maxY = scrollOffset
                            } else {
                                minY = scrollOffset
                                val prev =
                                    if (drawable != null) drawable.top else layers[0].top - outerMargin
                                // For example, offset -400, prev -300 and top 0 give maxY -100.
                                maxY = scrollOffset + (geometry.top - prev)
                            }

                            scroller.fling(
                                0,
                                scrollOffset.toInt(),
                                0,
                                velocityY,
                                0, 0,
                                minY.toInt(), maxY.toInt(),
                                0, 0
                            )
                            notifyInvalidate()
                        }

                        velocityTracker.clear()
                    }
                } else if (layerTouchActive) {
                    selectedLayer?.onTouchEvent(event)

                    if (!childTouchConsumed) {
                        if (groupMode) {
                            exitGroupMode()
                        } else if (pendingLayer == selectedLayer) {
                            // The pending layer is removed from the list and both references are
                            // cleared.
                            layers.remove(selectedLayer)
                            selectedLayer = null
                            notifyLayoutChanged(this, null)
                            pendingLayer = null
                        } else if ((selectedLayer as? BaseSticker)?.isFlipped() == true) {
                            selectLayerAt(event)
                        } else {
                            notifyLayoutChanged(this, null)
                            selectedLayer = null
                        }
                    }
                } else {
                    // A tap that neither dragged nor started on the selected layer becomes a hit
                    // test.
                    selectLayerAt(event)
                }

                // The tracker is released after every up and obtained again at the next down.
                this.velocityTracker?.recycle()
                this.velocityTracker = null
                notifyInvalidate()
            }
        }

        return true
    }

    /**
     * Draws a horizontal line through guideRect's centre, dashed according to showHorizontalGuide,
     * then a vertical one dashed according to showVerticalGuide.
     */
    override fun drawGuides(canvas: Canvas) {
        if (!guideRect.isEmpty) {
            setGuideDashed(showHorizontalGuide)
            canvas.drawLine(
                guideRect.left, guideRect.centerY(),
                guideRect.right, guideRect.centerY(), guidePaint
            )
            setGuideDashed(showVerticalGuide)
            canvas.drawLine(
                guideRect.centerX(), guideRect.top,
                guideRect.centerX(), guideRect.bottom, guidePaint
            )
        }
    }

    /**
     * Flipped transformables are ignored. The first remaining DrawableSticker ends the scan and
     * reports its own size; otherwise the result is the widest layer and the summed heights, and
     * 0,0 when nothing counts.
     */
    fun measureContent(size: FloatArray) {
        var maxWidth = 0f
        var totalHeight = 0f

        for (layer in layers) {
            val transformable = layer as? TransformableItem
            if (transformable != null && transformable.isFlipped()) continue

            if (layer is DrawableSticker) {
                size[0] = layer.width
                size[1] = layer.height
                return
            }
            maxWidth = maxOf(maxWidth, layer.width)
            totalHeight += layer.height
        }

        size[0] = maxWidth
        size[1] = totalHeight
    }

    /**
     * Acts only from the fit state, where content height equals geometry height. Without a
     * drawable, the ratio is the smallest inset width over layer width. For example, width 1080,
     * margin 20 and layers 520 and 760 wide give min(2, 1.37) = 1.37. A DrawableSticker reached in
     * the loop replaces that with width over its width.
     */
    fun zoomToFill(animate: Boolean = true, autoApply: Boolean = false, refresh: Boolean = true) {
        measureContent(contentSize)
        if (contentSize[1].roundToInt() == geometry.height.roundToInt()) {
            if (layers.isNotEmpty()) {
                fitEnabled = autoApply

                var targetRatio = Float.Companion.MAX_VALUE
                for (layer in layers) {
                    if (layer is DrawableSticker) {
                        targetRatio = geometry.width / layer.width
                        break
                    }
                    targetRatio = minOf(targetRatio, (geometry.width - outerMargin * 2) / layer.width)
                }

                // Each frame applies only value/lastValue because relayoutLayers scales current
                // sizes and margins in place. The steps multiply to targetRatio, and scrollOffset
                // scales by the same step.
                if (animate) {
                    var lastValue = 1f
                    ValueAnimator.ofFloat(1f, targetRatio).apply {
                        duration = 200L
                        addUpdateListener { anim ->
                            val value = anim.animatedValue as Float
                            scrollOffset *= value / lastValue
                            relayoutLayers(value / lastValue)
                            lastValue = value
                            notifyInvalidate()
                        }
                    }.start()
                } else {
                    // Applies the same scaling in one step, and refresh controls whether a redraw
                    // is requested.
                    scrollOffset *= targetRatio
                    relayoutLayers(targetRatio)
                    if (refresh) notifyInvalidate()
                }
            }
        }
    }

    /**
     * Acts only when not in the fit state. For example, content height 2400 and geometry height
     * 1200 give targetRatio 0.5.
     */
    fun zoomToFit(animate: Boolean = true) {
        measureContent(contentSize)

        if (contentSize[1].roundToInt() != geometry.height.roundToInt()) {
            if (layers.isNotEmpty()) {
                fitEnabled = false
                val targetRatio = geometry.height / contentSize[1]

                if (animate) {
                    var lastValue = 1f
                    val startOffset = scrollOffset
                    ValueAnimator.ofFloat(1f, targetRatio).apply {
                        duration = 200L
                        addUpdateListener { anim ->
                            val value = anim.animatedValue as Float
                            // offset falls from 1 to 0 as value moves from 1 to targetRatio. For
                            // example, target 0.5 and value 0.75 give 0.5, which halves the
                            // starting offset.
                            var offset = 0f
                            if (targetRatio != 1f) {
                                offset = (targetRatio - value) / (targetRatio - 1)
                            }
                            scrollOffset = startOffset * offset
                            relayoutLayers(value / lastValue)
                            lastValue = value
                            notifyInvalidate()
                        }
                    }.start()
                } else {
                    // Without animation the offset is reset directly.
                    scrollOffset = 0f
                    relayoutLayers(targetRatio)
                    notifyInvalidate()
                }
            }
        }
    }

    /**
     * Each layer's new size is its current size times scale, so successive calls compound. Stacked
     * layers are restacked from the top margin, keeping their horizontal centres. Other layers are
     * placed by fractions of the drawable's scaled size, with baseX its scaled left edge. Every
     * layer is cast to BaseSticker.
     */
    fun relayoutLayers(scale: Float) {
        outerMargin *= scale
        var yPos = outerMargin
        innerGap *= scale

        var cx = geometry.centerX
        var sh = 0f
        var sw = 0f
        var drawable: Sticker? = null

        for (layer in layers) {
            if (layer is DrawableSticker) {
                drawable = layer
                break
            }
        }

        // Without a DrawableSticker, sh and sw stay 0, so free layers land on the geometry's
        // centre x and top.
        if (drawable != null) {
            cx = drawable.centerX
            sh = drawable.width
            sw = drawable.height
        }

        val baseX = cx - (sh * scale) / 2
        var lastDrawableIdx = -1
        for ((index, layer) in layers.withIndex()) {
            if (layer is DrawableSticker) {
                lastDrawableIdx = index
                continue
            }

            val layerHeight = layer.width * scale
            val layerWidth = layer.height * scale
            val transformable = layer as? TransformableItem
            if (transformable != null && transformable.isFlipped()) {
                transformable.setAutoApply(true)
            }

            if (layer.left2 < 0f) {
                val tx = layer.centerX - layerHeight / 2
                // The gap rule matches layoutContent.
                if (index > lastDrawableIdx + 1) {
                    yPos += innerGap
                }
                val bottom = yPos + layerWidth
                layer.setBounds(tx, yPos, tx + layerHeight, bottom)
                (layer as BaseSticker).translate(0f, scrollOffset)
                yPos = if (index == layers.size - 1) bottom + outerMargin else bottom
                continue
            }

            if (layer is TextSticker) {
                val tx = baseX + layer.angle * (sh * scale)
                // The text's top-left comes from fractions of the scaled drawable size.
                val ty = geometry.top + layer.left2 * (sw * scale)
                layer.setBounds(tx, ty, tx + layerHeight, ty + layerWidth)

                if (layer.extraX > 0f && layer.extraY > 0f) {
                    val x = baseX + layer.extraX * (sh * scale)
                    val y = geometry.top + layer.extraY * (sw * scale)
                    layer.translate(x - layer.centerX, y - layer.centerY)
                }
            } else {
                val tx = baseX + layer.angle * (sh * scale)
                val ty = geometry.top + layer.left2 * (sw * scale)
                layer.setBounds(
                    tx - layerHeight / 2, ty - layerWidth / 2,
                    tx + layerHeight / 2, ty + layerWidth / 2
                )
            }

            (layer as BaseSticker).translate(0f, scrollOffset)
        }

        // The drawable is rescaled about contentWidth times angle from top 0, then scrolled.
        // canvasBounds copies its rect for clipping and scroll fractions.
        if (lastDrawableIdx > -1) {
            val drawable = layers[lastDrawableIdx]
            val cx = contentWidth * drawable.angle
            val half = (drawable.width / 2) * scale
            drawable.setBounds(cx - half, 0f, cx + half, drawable.height * scale)

            val sticker = drawable as BaseSticker
            sticker.translate(0f, scrollOffset)
            canvasBounds.setRect(sticker.left, sticker.top, sticker.right, sticker.bottom, 0f)
        }
    }

    /**
     * Changing the gap re-runs the full layout at the current view size.
     */
    fun setInnerGap(value: Float) {
        innerGap = value
        layoutContent(viewWidth, viewHeight)
        notifyInvalidate()
    }

    fun setOuterMargin(value: Float) {
        outerMargin = value
        layoutContent(viewWidth, viewHeight)
        notifyInvalidate()
    }

    /**
     * Compares against the last measured content height, not a fresh measurement.
     */
    val isScaleFitted: Boolean get() = geometry.height.roundToInt() == contentSize[1].roundToInt()
    val isInitialLayout: Boolean get() = initialLayout
    /**
     * Gives canvasBounds width as a share of geometry width.
     */
    val fitScale: Float get() = canvasBounds.width / geometry.width

    /**
     * Only outside the fit state, computes where relayoutLayers would place this layer at the
     * fit-height scale. tmpMatrix scales about the layer centre and moves that centre there. A
     * non-identity matrix then becomes tmp·matrix·tmp⁻¹, so a transform in current coordinates
     * acts in fitted coordinates.
     */
    fun mapLayerMatrix(layer: Sticker, matrix: Matrix, output: RectF) {
        if (!isScaleFitted) {
            val scale = geometry.height / contentSize[1]

            var cx = geometry.centerX
            var sh = 0f
            var sw = 0f
            var drawable: Sticker? = null
            for (lyr in layers) {
                if (lyr is DrawableSticker) {
                    drawable = lyr
                    break
                }
            }

            if (drawable != null) {
                cx = drawable.centerX
                sh = drawable.width
                sw = drawable.height
            }

            val baseX = cx - (sh * scale) / 2
            val tx = baseX + layer.angle * (sh * scale)
            val ty = geometry.top + layer.left2 * (sw * scale)
            val layerH = layer.width * scale
            val layerW = layer.height * scale

            // x and left hold the fitted rect's left and top edges.
            val x = tx - layerH / 2
            val left = ty - layerW / 2
            // w reduces to layerH, so sx and sy both equal scale. For example, scale 0.5 and
            // layer.width 400 give sx 0.5.
            val w = tx + layerH / 2 - x
            val sx = w / layer.width
            val sy = (ty + layerW / 2 - left) / layer.height

            tmpMatrix.reset()
            tmpMatrix.postScale(sx, sy, layer.centerX, layer.centerY)
            // x + w/2 equals tx and the second term equals ty, so the shift is (tx − centerX, ty −
            // centerY).
            tmpMatrix.postTranslate(
                x + w / 2 - layer.centerX,
                left + (ty + layerW / 2 - left) / 2 - layer.centerY
            )

            if (!matrix.isIdentity) {
                tmpMatrix.invert(tmpInverseMatrix)
                matrix.postConcat(tmpMatrix)
                matrix.preConcat(tmpInverseMatrix)
            }
        }
    }

    fun selectLayerAt(event: MotionEvent) {
        var hitFound: Sticker? = null
        // Searched from last to first so the topmost drawn layer wins. Only layers with isLocked()
        // set can be hit.
        for (i in layers.indices.reversed()) {
            val layer = layers[i] as? BaseSticker
            if (layer != null && layer.containsPoint(event.x, event.y) && layer.isLocked()) {
                hitFound = layer
                break
            }
        }

        // A new hit of null clears selection. A transformable hit selects, except that in group
        // mode a non-flipped one only changes the group selection. Other hits exit group mode or
        // just report an update.
        if (selectedLayer != hitFound) {
            if (hitFound == null) {
                if (groupMode) {
                    exitGroupMode()
                }
                selectedLayer = null
                notifyLayoutChanged(this, null)
            } else if (hitFound is TransformableItem) {
                if (groupMode) {
                    if ((hitFound as? BaseSticker)?.isFlipped() == true) {
                        exitGroupMode()
                        selectedLayer = hitFound
                        notifyLayoutChanged(this, hitFound)
                    } else {
                        notifySelectionChanged(selectedLayer, hitFound)
                        selectedLayer = hitFound
                    }
                } else {
                    selectedLayer = hitFound
                    layerListenerImpl.onLayerUpdated(hitFound)
                    notifyLayoutChanged(this, hitFound)
                }
            } else if (groupMode) {
                exitGroupMode()
            } else {
                layerListenerImpl.onLayerUpdated(hitFound)
            }
        } else {
            // Tapping the current transformable again deselects it outside group mode.
            val current = selectedLayer
            if (current != null) {
                if (current is TransformableItem) {
                    if (groupMode) {
                        exitGroupMode()
                    } else {
                        layerListenerImpl.onLayerUpdated(current)
                        selectedLayer = null
                        notifyLayoutChanged(this, null)
                    }
                } else if (groupMode) {
                    exitGroupMode()
                } else {
                    layerListenerImpl.onLayerUpdated(current)
                }
            }
        }
    }

    /**
     * Converts a position to a fraction of canvas height. For example, offset -300, fraction 600
     * and height 3000 give 0.3.
     */
    fun computeScrollFraction(fraction: Float): Float {
        return (abs(scrollOffset) + fraction) / canvasBounds.height
    }

    fun computeRandomScrollFraction(): Float {
        // nextInt's upper bound is exclusive, so the factor ranges over 0.40 to 0.60 in steps of
        // 0.01. The point lies that far down the visible area.
        val randFactor = Random(System.currentTimeMillis()).nextInt(40, 61) / 100f
        return (abs(scrollOffset) + geometry.height * randFactor) / canvasBounds.height
    }

    /**
     * Computes (t−1)^5 + 1, mapping 0 to 0 and 1 to 1. For example, 0.5 gives 0.96875, so most
     * motion happens early.
     */
    class QuinticEaseOutInterpolator : Interpolator {
        override fun getInterpolation(input: Float): Float {
            val t = input - 1.0f
            return t * t * t * t * t + 1.0f
        }
    }
}
