/*
 * Draws a round adjust control: a ring whose clockwise arc grows from the top with progress, an
 * optional counter-clockwise arc for a second value, and in the middle either a percentage label
 * on a filled disc or an icon. Styled attributes are read in init before initPaints builds the
 * paints, so the paints copy the attribute values. The progress setter then recolors the arc
 * paint, rebuilds and measures the label, and invalidates. onMeasure sets the ring radius from the
 * measured width, and onDraw takes the center and both sweeps from the current size and values on
 * each pass.
 */
package com.fenvaro.collage.template.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.collage.di.ColorRes
import app.collage.di.StyleableRes
import app.collage.render.dpToPx

class AdjustProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private lateinit var basePaint: Paint
    private lateinit var progressPaint: Paint
    private lateinit var secondProgressPaint: Paint
    private lateinit var circleBgPaint: Paint
    private lateinit var bgPaint: Paint
    private lateinit var progressTextPaint: Paint
    private lateinit var progressTextBgPaint: Paint
    private var centerX = 0
    private var centerY = 0
    /**
     * Degrees the progress arc covers, recomputed in both the progress setter and onDraw as
     * progress / maxProgress * maxDegree.
     */
    private var sweepAngle = -90f
    private var strokeWidth = 4f
    private var textSize = 14f
    private var progressColor = Color.WHITE
    private var emptyProgressColor = Color.WHITE
    private var circleBgColor = Color.BLUE
    /**
     * Replaced in onMeasure from the measured width, so 33 only holds until the first measure.
     */
    private var radius = 33f
    private var innerPadding = 16
    private var arcBounds = RectF()
    /**
     * Scale of the arc: progress equal to maxProgress sweeps this many degrees, so 180 fills half
     * the ring and 360 the whole ring.
     */
    private var maxDegree = 180
    private var maxProgress = 100
    /**
     * Read only by the progress setter, so a change through setEnable shows on the next progress
     * assignment.
     */
    private var enabled = true
    var progress = 0F
        set(value) {
            field = value
            // Zero or negative progress takes the empty color and anything above zero takes the
            // progress color; when disabled, both cases use gray.
            if (value > 0) {
                progressPaint.color = if (enabled) progressColor else Color.GRAY
            } else {
                progressPaint.color = if (enabled) emptyProgressColor else Color.GRAY
            }
            sweepAngle = field / maxProgress * maxDegree
            // The label is progress as a truncated percent of maxProgress: progress 37.9 with
            // maxProgress 100 and maxDegree 180 gives sweep 68.22 and label "37".
            progressText = (sweepAngle / maxDegree * 100).toInt().toString()
            // Measured here so that onDraw can center the label without measuring it again.
            progressTextPaint.getTextBounds(
                progressText,
                0,
                progressText.length,
                textBounds
            )
            invalidate()
        }
    var showProgressText = false
        set(value) {
            field = value
            invalidate()
        }
    private var progressText = "0"
    private val textBounds = Rect()

    private var icon: Drawable? = null

    private var secondProgress = 0f

    init {
        innerPadding = context.dpToPx(7F).toInt()
        attrs?.let {
            context.obtainStyledAttributes(
                it, StyleableRes.adjustProgressView
            ).apply {
                strokeWidth = getDimension(StyleableRes.adjustProgressViewStrokeWidth, 5F)
                textSize = getDimension(StyleableRes.adjustProgressViewTextSize, 5F)
                circleBgColor =
                    getColor(
                        StyleableRes.adjustProgressViewCircleBgColor,
                        ContextCompat.getColor(context, ColorRes.circleBackground)
                    )
                progressColor = getColor(StyleableRes.adjustProgressViewProgressColor, Color.WHITE)
                emptyProgressColor =
                    getColor(
                        StyleableRes.adjustProgressViewEmptyProgressColor,
                        ContextCompat.getColor(context, ColorRes.emptyProgress)
                    )
                icon = getDrawable(StyleableRes.adjustProgressViewIcon)
                // The icon is tinted with the circle background attribute when it is set, and with
                // the iconTint color otherwise.
                icon?.setTint(
                    getColor(
                        StyleableRes.adjustProgressViewCircleBgColor,
                        ContextCompat.getColor(context, ColorRes.iconTint)
                    )
                )
                recycle()
            }
        }
        // Must run after the attributes are read, because the paints copy strokeWidth, textSize
        // and circleBgColor when they are created; the progress setter needs these lateinit paints
        // to exist.
        initPaints()
    }


    private fun initPaints() {
        basePaint = Paint().apply {
            isAntiAlias = true
            strokeWidth = 1F
        }

        circleBgPaint = Paint().apply {
            isAntiAlias = true
            color = circleBgColor
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.STROKE
            strokeWidth = this@AdjustProgressView.strokeWidth
        }
        progressPaint = Paint().apply {
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
            // The ring and both arcs use one stroke width, so each arc lies exactly over the
            // background circle.
            strokeWidth = this@AdjustProgressView.strokeWidth
            color = Color.WHITE
            style = Paint.Style.STROKE
        }

        secondProgressPaint = Paint().apply {
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
            strokeWidth = this@AdjustProgressView.strokeWidth
            color = ContextCompat.getColor(context, ColorRes.secondProgress)
            style = Paint.Style.STROKE
        }

        bgPaint = Paint().apply {
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
            strokeWidth = this@AdjustProgressView.strokeWidth
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, ColorRes.background)
        }

        progressTextPaint = Paint().apply {
            isAntiAlias = true
            textSize = this@AdjustProgressView.textSize
            color = Color.WHITE
        }

        progressTextBgPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, ColorRes.progressTextBackground)
        }

    }

    fun tintIcon(color: Int) {
        icon?.setTint(color)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        centerX = width / 2
        centerY = height / 2

        // The center content is drawn first so that the ring and arcs paint over its edge; the
        // label disc uses half the view width as its radius.
        if (showProgressText) {
            canvas.drawCircle(
                centerX.toFloat(),
                centerY.toFloat(),
                width / 2f,
                progressTextBgPaint
            )
            // x centers the measured text horizontally; y puts the baseline half the text height
            // below center, which roughly centers the glyphs vertically.
            val x = centerX - textBounds.width() / 2f
            val y = centerY + textBounds.height() / 2f
            canvas.drawText(
                progressText, x, y, progressTextPaint
            )
        } else icon?.let {
            // The icon is drawn at its intrinsic size, centered on the view, and is not scaled to
            // fit inside the ring.
            val halfHeight = it.intrinsicHeight / 2
            val halfWidth = it.intrinsicWidth / 2
            it.setBounds(
                centerX - halfWidth,
                centerY - halfHeight,
                centerX + halfWidth,
                centerY + halfHeight
            )
            it.draw(
                canvas
            )
        }

        canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), radius, circleBgPaint)
        arcBounds.apply {
            left = centerX - this@AdjustProgressView.radius
            top = centerY - this@AdjustProgressView.radius
            right = centerX + this@AdjustProgressView.radius
            bottom = centerY + this@AdjustProgressView.radius
        }
        // Recomputed here so that a setMaxDegree change redraws at the new scale, while
        // progressText keeps its old value until progress is set again.
        sweepAngle = progress / maxProgress * maxDegree
        canvas.drawArc(
            arcBounds,
            -90f,
            sweepAngle,
            false,
            progressPaint
        )

        if (secondProgress == 0f) return
        val secondSweep = secondProgress / maxProgress * maxDegree

        // The second progress is drawn counter-clockwise from the top
        canvas.drawArc(
            arcBounds,
            -90f,
            -secondSweep,
            false,
            secondProgressPaint
        )

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Pulls the radius in by the stroke width so that the stroke, which is centered on the
        // circle path, stays inside the view: width 80 with stroke 5 gives radius 35 and an outer
        // edge 37.5 from center.
        radius = measuredWidth / 2f - circleBgPaint.strokeWidth
    }

    fun setDrawableId(drawableId: Int) {
        // Only Error is caught; if loading throws, icon keeps its previous drawable.
        try {
            icon = ContextCompat.getDrawable(context, drawableId)
        } catch (e: Error) {
            e.printStackTrace()
        }
        if (icon != null)
            invalidate()
    }

    fun setEnable(enable: Boolean) {
        enabled = enable
    }

    /**
     * Changes the sweep scale from the next draw on; progress and maxProgress are left as they
     * are.
     */
    fun setMaxDegree(degree: Int) {
        maxDegree = degree
        invalidate()
    }

    /**
     * Read on the same scale as progress, against maxProgress and maxDegree, and drawn
     * counter-clockwise.
     */
    fun setSecondProgress(progress: Float) {
        secondProgress = progress
        invalidate()
    }
}
