package com.fenvaro.editor.simple.photos.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.Size
import android.view.MotionEvent
import android.view.View
import doodle.DoodleShape
import imgedit.ImgEditCallback
import imgmodel.EditMode
import model.TextItem

/**
 * The photo editor's canvas over the preview: doodles (free line, arrow, line, rectangle,
 * circle), mosaic strokes painted from the mosaic layer, and texts; the crop rectangle while
 * cropping. It lies over the preview area ([updateLayoutSize]) and draws in its coordinates.
 */
class IMGView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private class Stroke(val path: Path, val paint: Paint)

    private var callback: ImgEditCallback? = null
    private var mode = EditMode.NONE
    private var shape = DoodleShape.FREE
    private val strokes = mutableListOf<Stroke>()
    private val texts = mutableListOf<TextItem>()
    private var showText = true
    private var current: Path? = null
    private var startX = 0f
    private var startY = 0f
    private var mosaic: Bitmap? = null
    private val preview = RectF()
    private val shown = RectF(0f, 0f, 1f, 1f) // the part of the photo (fractions) that the preview shows
    private val crop = RectF(0f, 0f, 1f, 1f)
    private var cropping = false
    private var cropRatio = 0f
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 48f }
    private val cropPaint = Paint().apply { style = Paint.Style.STROKE; color = Color.WHITE; strokeWidth = 4f }

    fun setImgEditCallback(callback: ImgEditCallback) {
        this.callback = callback
    }

    fun setMode(mode: EditMode) {
        this.mode = mode
    }

    fun setDoodleShape(shape: DoodleShape) {
        this.shape = shape
    }

    fun addText(text: TextItem) {
        texts.add(text)
        invalidate()
    }

    fun setShowText(show: Boolean) {
        showText = show
        invalidate()
    }

    fun startCrop() {
        cropping = true
        invalidate()
    }

    /** Crop rectangle as fractions of the preview, and the ratio (width over height) it keeps. */
    fun resetCrop(rect: RectF, ratio: Float) {
        crop.set(rect)
        cropRatio = ratio
        invalidate()
    }

    fun confirmCrop() {
        cropping = false
        invalidate()
    }

    fun onFlipped() = invalidate()

    /**
     * This view's size, the preview's (the photo as shown) and the part of the photo it shows (fractions): the preview
     * is centred in it. The strokes move from where that part lay in the old preview to the new one, at one scale, so
     * they stay on the photo's pixels; what a new crop cuts away goes out of the preview with it.
     */
    fun updateLayoutSize(width: Int, height: Int, previewWidth: Int, previewHeight: Int, photoCrop: RectF) {
        val left = (width - previewWidth) / 2f
        val top = (height - previewHeight) / 2f
        val from = RectF(photoCrop).also { Matrix().apply { setRectToRect(shown, preview, Matrix.ScaleToFit.FILL) }.mapRect(it) }
        val moved = Matrix().apply { setRectToRect(from, RectF(left, top, left + previewWidth, top + previewHeight), Matrix.ScaleToFit.CENTER) }
        preview.set(left, top, left + previewWidth, top + previewHeight)
        shown.set(photoCrop)
        for (stroke in strokes) {
            stroke.path.transform(moved)
            stroke.paint.strokeWidth = moved.mapRadius(stroke.paint.strokeWidth)
            stroke.paint.shader?.let { shader -> shader.setLocalMatrix(Matrix().apply { shader.getLocalMatrix(this); postConcat(moved) }) }
        }
    }

    fun getMosaicSize(): Size = Size(preview.width().toInt().coerceAtLeast(1), preview.height().toInt().coerceAtLeast(1))

    /** Whether the mosaic layers are of the preview's present size. */
    fun hasMosaic(): Boolean = mosaic?.let { Size(it.width, it.height) == getMosaicSize() } == true

    /** The layers a mosaic stroke paints: square cells (used) and blur. */
    fun setMosaicBitmaps(gridMosaic: Bitmap, gaussMosaic: Bitmap) {
        mosaic = gridMosaic
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mode == EditMode.NONE) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                startY = event.y
                current = Path().apply { moveTo(event.x, event.y) }
                strokes.add(Stroke(current!!, strokePaint()))
                callback?.hideUndoTips()
            }
            MotionEvent.ACTION_MOVE -> current?.let { shapeTo(it, event.x, event.y) }
            MotionEvent.ACTION_UP -> {
                current = null
                callback?.showUndoTips()
            }
        }
        invalidate()
        return true
    }

    private fun strokePaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        val layer = mosaic
        if (mode == EditMode.MOSAIC && layer != null) {
            strokeWidth = 48f
            shader = BitmapShader(layer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
                setLocalMatrix(android.graphics.Matrix().apply { setTranslate(preview.left, preview.top) })
            }
        } else {
            strokeWidth = 8f
            color = Color.RED
        }
    }

    private fun shapeTo(path: Path, x: Float, y: Float) {
        if (mode == EditMode.MOSAIC || shape == DoodleShape.FREE) {
            path.lineTo(x, y)
            return
        }
        path.reset()
        when (shape) {
            DoodleShape.RECT -> path.addRect(minOf(startX, x), minOf(startY, y), maxOf(startX, x), maxOf(startY, y), Path.Direction.CW)
            DoodleShape.CIRCLE -> path.addOval(minOf(startX, x), minOf(startY, y), maxOf(startX, x), maxOf(startY, y), Path.Direction.CW)
            else -> {
                path.moveTo(startX, startY)
                path.lineTo(x, y)
                if (shape == DoodleShape.ARROW) {
                    val angle = Math.atan2((y - startY).toDouble(), (x - startX).toDouble())
                    for (side in listOf(-0.5, 0.5)) {
                        path.moveTo(x, y)
                        path.lineTo((x - 40 * Math.cos(angle + side)).toFloat(), (y - 40 * Math.sin(angle + side)).toFloat())
                    }
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawLayers(canvas)
        if (cropping) {
            canvas.drawRect(
                preview.left + crop.left * preview.width(), preview.top + crop.top * preview.height(),
                preview.left + crop.right * preview.width(), preview.top + crop.bottom * preview.height(), cropPaint
            )
        }
    }

    /** The strokes and texts, without the crop frame: what a save takes of this view. A mosaic stroke paints the photo only. */
    fun drawLayers(canvas: Canvas) {
        for (stroke in strokes) {
            canvas.save()
            if (stroke.paint.shader != null) canvas.clipRect(preview)
            canvas.drawPath(stroke.path, stroke.paint)
            canvas.restore()
        }
        if (showText) {
            texts.forEachIndexed { i, text ->
                val left = preview.centerX() - textPaint.measureText(text.text) / 2
                val baseline = preview.centerY() + i * textPaint.textSize
                if (text.backgroundColor != -100) {
                    textPaint.color = text.backgroundColor
                    canvas.drawRect(left, baseline + textPaint.ascent(), left + textPaint.measureText(text.text), baseline + textPaint.descent(), textPaint)
                }
                textPaint.color = text.textColor
                canvas.drawText(text.text, left, baseline, textPaint)
            }
        }
    }
}
