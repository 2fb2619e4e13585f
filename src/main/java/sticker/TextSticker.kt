/*
 * Draws a block of text as a sticker whose box is sized from the font metrics and wrapped into a
 * StaticLayout. Setters that change the text metrics (text, size, typeface, letter or line
 * spacing) call updateBounds and then rebuildLayout, so the layout is built with the new box
 * width. Most setters then call notifyCallback. Rotation about one of four anchor corners is
 * applied at draw time, and a rotated copy of the box is kept for hit testing at 90 or 270
 * degrees. While the sticker is locked, touches act as a tap that reports to the layer listener,
 * and startPulse fades a highlight in behind the text.
 */
package sticker

import res.Dimens
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.view.MotionEvent
import android.view.animation.AccelerateDecelerateInterpolator
import kotlin.math.ceil

class TextSticker(
    context: Context,
    private var text: String,
    pivotX: Float,
    pivotY: Float,
    width: Float,
    height: Float
) : BaseSticker(pivotX, pivotY, width, height) {
    /**
     * This is the axis-aligned box of boundsRect after rotation. updateRotation makes it non-empty
     * only while rotation is exactly 90 or 270, and containsPoint uses it whenever it is
     * non-empty.
     */
    private val rotatedBounds = RectF()
    private val rotationMatrix = Matrix()

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL_AND_STROKE
        textSize = context.resources.getDimension(Dimens.textSize)
    }

    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        // The highlight starts fully transparent, and the pulse animator moves its alpha between 0
        // and 128.
        alpha = 0
    }

    private val strokePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL_AND_STROKE
        // A width of 0 turns off the horizontal line that draw and drawText paint near the bottom
        // of the box.
        strokeWidth = 0f
    }

    private var lineSpacing = 0f
    private var alignment = Layout.Alignment.ALIGN_NORMAL
    private var rotation = 0f
        private set
    private var anchor = 0

    var extraX = 0f
    var extraY = 0f
    private var layout: StaticLayout? = null
    private var animator: ValueAnimator? = null

    private var pulsing = false
    val isPulsing: Boolean get() = pulsing
    /**
     * This is true between an ACTION_DOWN inside the sticker and the next ACTION_UP. Move events
     * are consumed only while it is set.
     */
    private var pressed = false

    /**
     * Bounds must be computed first, because rebuildLayout takes its wrap width from boundsRect.
     */
    init {
        updateBounds()
        rebuildLayout()
    }

    /**
     * At 90 or 270 degrees the hit test uses the rotated box, so a tap counts where the text is
     * drawn. At any other angle it falls back to the base test, which ignores rotation.
     */
    override fun containsPoint(x: Float, y: Float): Boolean {
        return if (rotatedBounds.isEmpty) {
            super.containsPoint(x, y)
        } else rotatedBounds.contains(x, y)
    }

    override fun transform(x: Float, y: Float, width: Float, height: Float, scaleX: Float, scaleY: Float) {
        super.transform(x, y, width, height, scaleX, scaleY)
        // The text size scales by the smaller factor, so scaleX 2 with scaleY 0.5 halves the size.
        val scale = Math.min(scaleX, scaleY)
        textPaint.textSize = textPaint.textSize * scale
        // Only without a fixed width are the bounds re-measured from the new text size. With a
        // fixed width, boundsRect is left as it is here.
        if (getScale() <= 0f) {
            updateBounds()
        }
        rebuildLayout()
        updateRotation()
    }

    /**
     * The rotated hit box is shifted along with the sticker instead of being recomputed. An empty
     * box has nothing to move.
     */
    override fun translate(dx: Float, dy: Float) {
        super.translate(dx, dy)
        if (!rotatedBounds.isEmpty) {
            rotatedBounds.offset(dx, dy)
        }
    }

    /**
     * Resizes boundsRect to fit the text while keeping its center, then refreshes the rotated box.
     * Each line is descent minus ascent high. Line spacing is added above, between and below the
     * lines, which gives lines + 1 gaps.
     */
    private fun updateBounds() {
        val cx = boundsRect.centerX()
        val cy = boundsRect.centerY()

        val fm = textPaint.fontMetrics
        val l: Int
        val w: Float
        val h: Float
        var count = 1
        if (getScale() > 0) {
            // Fixed width: the text wraps into as many lines as it needs
            l = if (TextUtils.isEmpty(text)) {
                count
            } else {
                val lines = TextUtils.split(text, System.lineSeparator())
                if (lines.size <= 1) {
                    // A single line is estimated to need its measured width divided by the fixed
                    // width, rounded up, so 250 px of text in a 100 px box counts as 3 lines.
                    ceil(textPaint.measureText(text) / getScale()).toInt()
                } else {
                    // With explicit line breaks the count is the number of pieces, and wrapping
                    // inside a piece is not counted.
                    lines.size
                }
            }

            w = getScale()
            // For example, ascent -20, descent 5, 3 lines and spacing 4 give 25 * 3 + 4 * 4 = 91.
            h = if (TextUtils.isEmpty(text)) {
                getBaseHeight()
            } else {
                (fm.descent - fm.ascent) * l + (l + 1) * lineSpacing
            }

            boundsRect.set(0f, 0f, w, h)
        } else {
            // No fixed width: the bounds take the size of the text
            w = if (TextUtils.isEmpty(text)) {
                // Empty text keeps the current width.
                boundsRect.width()
            } else {
                val lines = TextUtils.split(text, System.lineSeparator())
                count = lines.size
                // The widest line sets the width.
                if (count > 1) {
                    var mw = 0f
                    for (line in lines) {
                        val lw = textPaint.measureText(line)
                        if (lw > mw) mw = lw
                    }
                    mw
                } else {
                    textPaint.measureText(text)
                }
            }
            // The count stays 1 for empty text or a single line.
            h = (fm.descent - fm.ascent) * count + (count + 1) * lineSpacing
            boundsRect.set(0f, 0f, w, h)
        }
        // Moves the resized box so its center matches the one saved at the start.
        boundsRect.offset(cx - boundsRect.centerX(), cy - boundsRect.centerY())
        updateRotation()
    }

    private fun rebuildLayout() {
        // The width is rounded up and padded by one pixel, so the int wrap width is never below
        // the measured float width. The line spacing is passed as an additive amount with
        // multiplier 1.
        layout = StaticLayout.Builder.obtain(text, 0, text.length, textPaint, Math.ceil(boundsRect.width().toDouble()).toInt() + 1)
            .setLineSpacing(lineSpacing, 1.0f)
            .setAlignment(alignment)
            .build()
    }

    private fun updateRotation() {
        // Only exactly 90 or 270 keeps a rotated hit box. Every other angle, including 180 or 450,
        // clears it.
        if (rotation == 90f || rotation == 270f) {
            rotationMatrix.reset()
            val px: Float
            val py: Float
            // Anchor: 1 top-right, 2 bottom-left, 3 bottom-right, otherwise top-left
            when (anchor) {
                1 -> {
                    px = boundsRect.right
                    py = boundsRect.top
                }
                2 -> {
                    px = boundsRect.left
                    py = boundsRect.bottom
                }
                3 -> {
                    px = boundsRect.right
                    py = boundsRect.bottom
                }
                else -> {
                    px = boundsRect.left
                    py = boundsRect.top
                }
            }
            rotationMatrix.postRotate(rotation, px, py)
            // mapRect stores the axis-aligned bounds of the rotated box. For example, a 100x20 box
            // at 0,0 rotated 90 about its top-left gives left -20, top 0, right 0, bottom 100.
            rotationMatrix.mapRect(rotatedBounds, boundsRect)
        } else {
            rotationMatrix.reset()
            rotatedBounds.setEmpty()
        }
    }

    /**
     * Rotates the canvas about the anchor corner, then paints the highlight and the stroke line,
     * then the layout centered vertically. restoreToCount in finally undoes the rotation and
     * translation even if drawing throws.
     */
    override fun draw(canvas: Canvas) {
        if (isVisible() && layout != null) {
            val sc = canvas.save()
            try {
                val px: Float
                val py: Float
                when (anchor) {
                    1 -> {
                        px = boundsRect.right
                        py = boundsRect.top
                    }
                    2 -> {
                        px = boundsRect.left
                        py = boundsRect.bottom
                    }
                    3 -> {
                        px = boundsRect.right
                        py = boundsRect.bottom
                    }
                    else -> {
                        px = boundsRect.left
                        py = boundsRect.top
                    }
                }
                canvas.rotate(rotation, px, py)
                if (pulsing) {
                    // Draw the pulse highlight behind the text.
                    canvas.drawRect(boundsRect, highlightPaint)
                }
                if (strokePaint.strokeWidth > 0) {
                    // The line sits the font's bottom metric above the box bottom, then moves down
                    // by twice the stroke width. With bottom 100, a metric of 6 and a stroke of 2,
                    // y is 98.
                    val y = boundsRect.bottom - textPaint.fontMetrics.bottom +
                            2 * strokePaint.strokeWidth
                    canvas.drawLine(boundsRect.left, y, boundsRect.right, y, strokePaint)
                }
                // Centers the layout vertically: a box height of 91 and a layout height of 81 put
                // the text 5 px below the top.
                canvas.translate(
                    boundsRect.left,
                    boundsRect.top + (boundsRect.height() - layout!!.height) / 2f
                )

                layout!!.draw(canvas)
            } finally {
                canvas.restoreToCount(sc)
            }
        }
    }

    /**
     * Same as draw, but without the pulse highlight.
     */
    override fun drawText(canvas: Canvas) {
        if (isVisible() && layout != null) {
            val sc = canvas.save()
            try {
                val px: Float
                val py: Float
                when (anchor) {
                    1 -> {
                        px = boundsRect.right
                        py = boundsRect.top
                    }
                    2 -> {
                        px = boundsRect.left
                        py = boundsRect.bottom
                    }
                    3 -> {
                        px = boundsRect.right
                        py = boundsRect.bottom
                    }
                    else -> {
                        px = boundsRect.left
                        py = boundsRect.top
                    }
                }
                canvas.rotate(rotation, px, py)
                if (strokePaint.strokeWidth > 0) {
                    val y = boundsRect.bottom - textPaint.fontMetrics.bottom +
                            2 * strokePaint.strokeWidth
                    canvas.drawLine(boundsRect.left, y, boundsRect.right, y, strokePaint)
                }
                canvas.translate(
                    boundsRect.left,
                    boundsRect.top + (boundsRect.height() - layout!!.height) / 2f
                )

                layout!!.draw(canvas)
            } finally {
                canvas.restoreToCount(sc)
            }
        }
    }

    /**
     * Touches are handled only while locked, and an unlocked sticker returns false for every
     * event. A tap counts only when both down and up fall inside the sticker, and only then is the
     * layer listener notified.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isLocked()) {
            return false
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                return if (containsPoint(event.x, event.y)) {
                    pressed = true
                    true
                } else {
                    false
                }
            }
            // A move is consumed only during a press. Otherwise it falls through to false.
            MotionEvent.ACTION_MOVE -> {
                if (pressed) {
                    return true
                }
            }
            MotionEvent.ACTION_UP -> {
                // pressed is cleared on every up, whether or not the tap counted.
                return if (pressed && containsPoint(event.x, event.y)) {
                    notifyLayerListener(this)
                    pressed = false
                    true
                } else {
                    pressed = false
                    false
                }
            }
        }
        return false
    }

    /**
     * Starts a pulsing highlight animation behind the text.
     */
    fun startPulse() {
        // Pulsing is allowed only while locked.
        if (!isLocked()) {
            return
        }

        // A running pulse is not restarted. onAnimationEnd clears animator, so a later call can
        // start a new one.
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, 128).apply {
                duration = 1000L
                interpolator = AccelerateDecelerateInterpolator()
                // Five repeats in REVERSE mode give six one-second passes, up, down, up, down, up,
                // down, so the highlight ends back at alpha 0.
                repeatCount = 5

                repeatMode = ValueAnimator.REVERSE
                // Each frame copies the animated value into the highlight alpha and calls
                // notifyCallback.
                addUpdateListener { animation ->
                    highlightPaint.alpha = animation.animatedValue as Int
                    notifyCallback()
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        // While pulsing is set, draw paints the highlight rectangle.
                        pulsing = true
                        notifyCallback()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        pulsing = false
                        animator = null
                        notifyCallback()
                    }
                })
                start()
            }
        }
    }

    /**
     * Setter of the text alignment
     */
    fun setAlignment2(alignment: Layout.Alignment) {
        // Alignment does not change the box size, so only the layout is rebuilt.
        this.alignment = alignment
        rebuildLayout()
        notifyCallback()
    }

    /**
     * Setter of the highlight color
     */
    fun setHighlightColor(highLightColor: Int) {
        // Setting the color also sets the paint's alpha from the color until the next pulse frame
        // overwrites it. No notifyCallback is made here.
        highlightPaint.color = highLightColor
    }

    /**
     * Setter of the letter spacing
     */
    fun setLetterSpacing(spacing: Float) {
        // Letter spacing changes measured widths, so the bounds are re-measured before the layout
        // is rebuilt.
        textPaint.letterSpacing = spacing
        updateBounds()
        rebuildLayout()
        notifyCallback()
    }

    /**
     * Setter of the line spacing
     */
    fun setLineSpacing2(lineSpacing: Float) {
        this.lineSpacing = lineSpacing
        updateBounds()
        rebuildLayout()
        notifyCallback()
    }

    /**
     * Setter of the rotation and its anchor corner
     */
    fun setRotation(rotation: Float, anchor: Int) {
        // The rotation is stored in degrees as given and is not normalized. The anchor uses the
        // corner codes listed in updateRotation.
        this.rotation = rotation
        this.anchor = anchor
        updateRotation()
        notifyCallback()
    }

    /**
     * Setter of the text
     */
    fun setText(text: String, invalidate: Boolean) {
        this.text = text
        updateBounds()
        rebuildLayout()

        // Passing false skips the notification, so a caller can apply several changes first.
        if (invalidate) {
            notifyCallback()
        }
    }

    /**
     * Setter of the text color
     */
    fun setTextColor(textColor: Int) {
        // Both paints get the color, so the stroke line matches the text.
        textPaint.color = textColor
        strokePaint.color = textColor
        notifyCallback()
    }

    /**
     * Setter of the text size
     */
    fun setTextSize(textSize: Float) {
        textPaint.textSize = textSize
        updateBounds()
        rebuildLayout()
        notifyCallback()
    }

    /**
     * Setter of the typeface
     */
    fun setTypeface(typeface: Typeface) {
        textPaint.typeface = typeface
        updateBounds()
        rebuildLayout()
        notifyCallback()
    }

    /**
     * Setter of the stroke width
     */
    fun setStrokeWidth(strokeWidth: Float) {
        // A width above 0 makes draw and drawText paint the line. The bounds are not re-measured.
        strokePaint.strokeWidth = strokeWidth
        notifyCallback()
    }

    companion object {

    }
}
