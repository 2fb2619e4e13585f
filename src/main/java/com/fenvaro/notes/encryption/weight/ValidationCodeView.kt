/*
 * Shows a short random code drawn into a bitmap with rotated, coloured characters, noise points
 * and noise lines, and checks typed input against that code. The init block reads the styled
 * attributes, generates the first code, sets up the paints and measures the code's text width.
 * That width drives both the measured size and the character spacing. onDraw records the current
 * size and renders the bitmap only when none is cached, then draws the cached one. refreshCode
 * replaces the code and rebuilds or clears the cache.
 */
package com.fenvaro.notes.encryption.weight

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import encryption.ValidationCodeStyleable
import java.util.Random
import kotlin.math.min

class ValidationCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Copied from width and height on each onDraw and 0 before that; rendering needs both above
     * zero, because Random.nextInt and Bitmap.createBitmap reject zero.
     */
    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * Null means onDraw must render a fresh bitmap; otherwise the same bitmap is redrawn on every
     * frame.
     */
    private var cachedBitmap: Bitmap? = null
    private val textPaint = Paint()
    private val pointPaint = Paint()
    private val linePaint = Paint()
    private val bitmapPaint = Paint()
    private val random = Random()
    private var codeLength = 0
    private var pointCount = 0
    private var lineCount = 0
    private var textSize = 0f
    private var backgroundColor = 0
    private var code = ""
    /**
     * Measured once in init from the first code; it sets the per-character spacing in
     * renderCodeBitmap and the wrap-content size in the measure helpers.
     */
    private var textWidth = 0f

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            ValidationCodeStyleable.ValidationCodeView,
            0,
            0
        )
        // Defaults when an attribute is absent: 4 characters, 100 points, 2 lines, text size 20
        // and a white background.
        codeLength =
            typedArray.getInteger(ValidationCodeStyleable.codeLength, 4)
        pointCount =
            typedArray.getInteger(ValidationCodeStyleable.pointCount, 100)
        lineCount =
            typedArray.getInteger(ValidationCodeStyleable.lineCount, 2)
        textSize =
            typedArray.getDimension(ValidationCodeStyleable.textSize, 20f)
        backgroundColor =
            typedArray.getColor(ValidationCodeStyleable.backgroundColor, Color.WHITE)
        typedArray.recycle()
        code = generateCode(codeLength)
        textPaint.strokeWidth = 3f
        textPaint.textSize = textSize
        pointPaint.strokeWidth = 4f
        pointPaint.strokeCap = Paint.Cap.ROUND
        linePaint.strokeWidth = 5f
        linePaint.color = Color.GRAY
        linePaint.style = Paint.Style.STROKE
        linePaint.strokeCap = Paint.Cap.ROUND
        bitmapPaint.color = Color.RED
        textWidth = textPaint.measureText(code)
    }

    private fun drawRandomLine(canvas: Canvas, paint: Paint) {
        canvas.drawLine(
            random.nextInt(viewWidth).toFloat(),
            random.nextInt(viewHeight).toFloat(),
            random.nextInt(viewWidth).toFloat(),
            random.nextInt(viewHeight).toFloat(), paint
        )
    }

    /**
     * Each coordinate is shifted by 10, so x falls in 10..viewWidth+9 and y falls in
     * 10..viewHeight+9.
     */
    private fun drawRandomPoint(canvas: Canvas, paint: Paint) {
        val pointF = PointF(
            (random.nextInt(viewWidth) + 10).toFloat(),
            (random.nextInt(viewHeight) + 10).toFloat()
        )
        canvas.drawPoint(pointF.x, pointF.y, paint)
    }

    private fun renderCodeBitmap(): Bitmap {
        // Recycles the previous bitmap before allocating a new one, so its pixel memory is
        // released.
        cachedBitmap?.let {
            if (!it.isRecycled) {
                it.recycle()
                cachedBitmap = null
            }
        }
        val bitmap = Bitmap.createBitmap(
            viewWidth,
            viewHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        canvas.drawColor(backgroundColor)
        val length = code.length
        // Average width of one character; for example, a textWidth of 40 over 4 characters gives
        // 10.
        val width = textWidth / length
        for (i in 1..length) {
            // Gives a tilt of 0..14 degrees, negated when the coin flip gives 0, so the range is
            // -14..14.
            var degrees = random.nextInt(15)
            if (random.nextInt(2) % 2 != 1) {
                degrees = -degrees
            }
            val rotatePx = degrees.toFloat()
            val drawX = (viewWidth / 2).toFloat()
            val drawY = (viewHeight / 2).toFloat()
            val saved = canvas.save()
            // Rotates the whole canvas about the view centre for this one character;
            // restoreToCount in the finally block undoes it before the next character.
            canvas.rotate(rotatePx, drawX, drawY)
            try {
                // Each colour channel lies in 20..219, so no channel is fully dark or fully
                // bright.
                textPaint.setARGB(
                    0xFF, random.nextInt(200) + 20,
                    random.nextInt(200) + 20,
                    random.nextInt(200) + 20
                )
                // Characters start at x = 30 and step by 1.6 times the average width; with width
                // 10 they land at 30, 46, 62 and 78. The baseline sits at two thirds of the
                // height.
                canvas.drawText(
                    "${code[i - 1]}",
                    (i - 1) * width * 1.6f + 30,
                    viewHeight * 2 / 3.0f,
                    textPaint
                )
            } finally {
                canvas.restoreToCount(saved)
            }
        }
        repeat(pointCount) {
            pointPaint.setARGB(
                0xFF, random.nextInt(200) + 20,
                random.nextInt(200) + 20,
                random.nextInt(200) + 20
            )
            drawRandomPoint(canvas, pointPaint)
        }
        for (i in 0 until lineCount) {
            linePaint.setARGB(
                0xFF, random.nextInt(200) + 20,
                random.nextInt(200) + 20,
                random.nextInt(200) + 20
            )
            drawRandomLine(canvas, linePaint)
        }
        canvas.save()
        return bitmap
    }

    // Random mix of upper-case letters, lower-case letters and digits.
    private fun generateCode(length: Int): String {
        // Each character is a digit with probability 1/2; otherwise it is a letter, upper or lower
        // case with equal odds.
        val random = Random()
        var result = ""
        repeat(length) {
            val charOrNum = if (random.nextInt(2) % 2 == 0) "char" else "num"
            if ("char".equals(charOrNum, ignoreCase = true)) {
                val range = (if (random.nextInt(2) % 2 == 0) 65 else 97) + random.nextInt(26)
                result += range.toChar()
            } else if ("num".equals(charOrNum, ignoreCase = true)) {
                result += "${random.nextInt(10)}"
            }
        }
        return result
    }

    fun verifyCode(code: String?): Boolean {
        // Matching ignores case, so "aB3x" accepts "AB3X". A null argument returns false.
        return this.code.equals(code, ignoreCase = true)
    }

    private fun measureHeight(measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        return when (specMode) {
            MeasureSpec.EXACTLY -> specSize
            // With no parent limit the height is two thirds of the text width; for example, 60
            // gives 40.
            MeasureSpec.UNSPECIFIED -> (textWidth / 1.5f).toInt()
            MeasureSpec.AT_MOST -> min((textWidth / 1.5f).toInt(), specSize)
            else -> 0
        }
    }

    private fun measureWidth(measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        return when (specMode) {
            MeasureSpec.EXACTLY -> specSize
            // With no parent limit the width is twice the text width; for example, 60 gives 120,
            // capped at the parent's size under AT_MOST.
            MeasureSpec.UNSPECIFIED -> (textWidth * 2f).toInt()
            MeasureSpec.AT_MOST -> min((textWidth * 2f).toInt(), specSize)
            else -> 0
        }
    }

    /**
     * The new bitmap is built at once, at the size from the last draw. Before the first draw it
     * is left to onDraw.
     */
    fun refreshCode() {
        code = generateCode(codeLength)
        cachedBitmap = if (viewWidth > 0 && viewHeight > 0) renderCodeBitmap() else null
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The size is captured here because the render helpers read these fields rather than width
        // and height.
        viewHeight = height
        viewWidth = width
        if (cachedBitmap == null) {
            cachedBitmap = renderCodeBitmap()
        }
        canvas.drawBitmap(cachedBitmap!!, 0f, 0f, bitmapPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The super call is kept, but its result is replaced at once by the text-width-based size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
            measureWidth(widthMeasureSpec),
            measureHeight(heightMeasureSpec)
        )
    }
}
