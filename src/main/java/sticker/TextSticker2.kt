/*
 * Draws a text string as a transformable item, with an optional filled or outlined background
 * shape and a stroke pass drawn under the fill. resizeToText sizes the box from the measured lines
 * and padding. rebuildLayout then builds StaticLayouts wrapped to the box width. The constructor
 * measures at the base font size, then scales box, text sizes and padding together. transform
 * later multiplies them by the smaller axis factor. Setters change state and call notifyCallback,
 * and only setText remeasures and relays out.
 */
package sticker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import res.Dimens
import kotlin.math.roundToInt
import kotlin.math.min

class TextSticker2 : TransformableItem {
    private var text: String = ""
    private var textLayout: StaticLayout? = null
    private var strokeLayout: StaticLayout? = null
    private val textBounds: Rect = Rect()
    /**
     * Draws the main text, and its font metrics and text bounds drive the box measurement.
     */
    private val fillPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Starts transparent, so the stroke layout is built and drawn but not visible.
     */
    private val strokePaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val shapePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * 0 draws no background; 1 to 5 are mapped in applyShapeStyle and drawBackgroundShape.
     */
    private var shape: Int = 0
    /**
     * The shadow fields are only read once, by the constructor's setShadowLayer call, so later
     * changes to them do not reach the paint.
     */
    private var shadowRadius: Float = 0f
    private var shadowDx: Float = 0f
    private var shadowDy: Float = 0f
    private var shadowColor: Int = Color.WHITE
    private var lineSpacing: Float = 0f
    private var alignment: Layout.Alignment = Layout.Alignment.ALIGN_CENTER
    /**
     * Inset around the text, scaled by the same factors as the text size.
     */
    private var padding: Float = 0f

    constructor(context: Context, text: String, x: Float, y: Float, scale: Float = 1f) : super(
        context,
        x,
        y,
        context.resources.getDimension(Dimens.defaultWidth),
        context.resources.getDimension(Dimens.defaultHeight)
    ) {
        this.text = text
        padding = context.resources.getDimension(Dimens.textPadding)
        val fontSize = context.resources.getDimension(Dimens.textSize)
        fillPaint.apply {
            color = Color.WHITE
            style = Paint.Style.FILL_AND_STROKE
            textSize = fontSize
            letterSpacing = 0f
            setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)
        }

        strokePaint.apply {
            color = Color.TRANSPARENT
            style = Paint.Style.STROKE
            textSize = fontSize
            letterSpacing = 0f
            strokeWidth = context.resources.getDimension(Dimens.textStrokeWidth)
            setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
        }
        shapePaint.apply {
            strokeWidth = context.resources.getDimension(Dimens.shapeStrokeWidth)
            color = Color.WHITE
        }
        // Measurement runs at the unscaled font size, then the box is scaled about its center. For
        // example, scale 2 turns a 120x60 box centered at (100,100) into 240x120 with the same
        // center.
        applyShapeStyle(shape)
        resizeToText()
        val w = boundsRect.width()
        val h = boundsRect.height()
        val cx = boundsRect.centerX()
        val cy = boundsRect.centerY()
        boundsRect.set(cx - w * scale / 2f, cy - h * scale / 2f, cx + w * scale / 2f, cy + h * scale / 2f)
        updateCorners()
        fillPaint.textSize *= scale
        strokePaint.textSize *= scale
        padding *= scale
        // Built last so the layout uses the scaled box width and text size.
        rebuildLayout()
    }

    /**
     * The text scales by the smaller factor so it fits both axes. For example, factors 2 and 1.5
     * give ×1.5. The current text size is multiplied each call, so the factors act relative to the
     * current size.
     */
    override fun transform(x: Float, y: Float, w: Float, h: Float, newScaleW: Float, newScaleH: Float) {
        super.transform(x, y, w, h, newScaleW, newScaleH)
        val scaleRatio = min(newScaleW, newScaleH)
        fillPaint.textSize = fillPaint.textSize * scaleRatio
        strokePaint.textSize = strokePaint.textSize * scaleRatio
        padding *= scaleRatio
        rebuildLayout()
    }

    override fun canEdit(): Boolean {
        return true
    }

    /**
     * Width is the widest line's pixel bounds plus 3×padding. Height is lines × (descent −
     * ascent), plus lineSpacing × (lines − 1), plus 2×padding. For example, 2 lines, widest 80,
     * ascent −20, descent 5, padding 10 and spacing 0 give 110x70, with the top-left kept.
     */
    private fun resizeToText() {
        val fm = fillPaint.fontMetrics
        var maxWidth = 0f
        var totalHeight = 0f
        var lines = 1

        if (!TextUtils.isEmpty(text)) {
            // Empty text leaves lines at 1 and width 0, so the box is one line tall and 3×padding
            // wide.
            val lineTexts = TextUtils.split(text, System.lineSeparator())
            lines = lineTexts.size
            if (lines > 1) {
                for (i in lineTexts.indices) {
                    val line = lineTexts[i]
                    fillPaint.getTextBounds(line, 0, line.length, textBounds)
                    val lineWidth = textBounds.width().toFloat()
                    if (lineWidth > maxWidth) maxWidth = lineWidth
                }
                totalHeight += lineSpacing * (lines - 1)
            } else {
                fillPaint.getTextBounds(text, 0, text.length, textBounds)
                maxWidth = textBounds.width().toFloat()
            }
        }

        totalHeight += lines * (fm.descent - fm.ascent) + padding * 2
        val w = maxWidth + padding * 3
        val x = boundsRect.left
        val y = boundsRect.top
        boundsRect.set(0f, 0f, w, totalHeight)
        boundsRect.offsetTo(x, y)
        updateCorners()
    }

    /**
     * Shifts the layout by padding: right for ALIGN_NORMAL, left for ALIGN_OPPOSITE, and not at
     * all for centered text.
     */
    fun getAlignmentOffset(): Float {
        return when (alignment) {
            Layout.Alignment.ALIGN_NORMAL -> padding
            Layout.Alignment.ALIGN_OPPOSITE -> -padding
            else -> 0f
        }
    }

    /**
     * Lines wrap at the box width, and lineSpacing is added as extra spacing with a multiplier of
     * 1. The stroke layout is rebuilt with it so both stay in step.
     */
    private fun rebuildLayout() {
        textLayout = StaticLayout.Builder.obtain(text, 0, text.length, fillPaint, boundsRect.width().toInt())
            .setLineSpacing(lineSpacing, 1f)
            .setAlignment(alignment)
            .build()
        rebuildStrokeLayout()
    }

    fun rebuildStrokeLayout() {
        // With a stroke width of 0 there is no stroke layout, and drawShape skips the stroke pass.
        strokeLayout = if (strokePaint.strokeWidth > 0) {
            StaticLayout.Builder.obtain(text, 0, text.length, strokePaint, boundsRect.width().roundToInt())
                .setLineSpacing(lineSpacing, 1f)
                .setAlignment(alignment)
                .build()
        } else {
            null
        }
    }

    fun drawBackgroundShape(canvas: Canvas) {
        // Each edge is inset by half the padding. For example, a box height of 80 gives corner
        // radius 10 for shapes 2 and 5 and a pill radius of 40 for shape 3.
        val p = padding / 2
        when (shape) {
            // Plain rectangle
            1, 4 -> {
                canvas.drawRect(
                    boundsRect.left + p,
                    boundsRect.top + p,
                    boundsRect.right - p,
                    boundsRect.bottom - p,
                    shapePaint
                )
            }
            // Slightly rounded rectangle
            2, 5 -> {
                val corner = boundsRect.height() / 8f
                canvas.drawRoundRect(
                    boundsRect.left + p,
                    boundsRect.top + p,
                    boundsRect.right - p,
                    boundsRect.bottom - p,
                    corner,
                    corner,
                    shapePaint
                )
            }
            // Fully rounded ends
            3 -> {
                val corner = boundsRect.height() / 2f
                canvas.drawRoundRect(
                    boundsRect.left + p,
                    boundsRect.top + p,
                    boundsRect.right - p,
                    boundsRect.bottom - p,
                    corner,
                    corner,
                    shapePaint
                )
            }
        }
    }

    /**
     * The background is drawn in box coordinates before translating. The layout is then centered
     * vertically at top + (box height − layout height) / 2. The stroke is drawn before the fill so
     * the fill covers its inner half, and restoreToCount in finally drops the translation even if
     * drawing throws.
     */
    override fun drawShape(canvas: Canvas) {
        textLayout?.let {
            val saveCount = canvas.save()
            try {
                drawBackgroundShape(canvas)
                canvas.translate(
                    boundsRect.left + getAlignmentOffset(),
                    boundsRect.top + (boundsRect.height() - it.height) / 2
                )
                strokeLayout?.draw(canvas)
                it.draw(canvas)
            } finally {
                canvas.restoreToCount(saveCount)
            }
        }
    }

    fun setText(text: String) {
        this.text = text
        // Resize comes first because rebuildLayout wraps to the new box width.
        resizeToText()
        rebuildLayout()
        notifyCallback()
    }

    fun setTextColor(color: Int) {
        // Only the paint changes; the layout uses this paint, so no rebuild is needed.
        fillPaint.color = color
        notifyCallback()
    }

    fun setShape(shape: Int) {
        // Only the paint style changes; the box size stays the same.
        this.shape = shape
        applyShapeStyle(shape)
        notifyCallback()
    }

    fun setShapeColor(color: Int) {
        shapePaint.color = color
        notifyCallback()
    }

    // Shapes 1-3 are filled, 4-5 are outlined
    fun applyShapeStyle(shape: Int) {
        // Shape 0 or any unlisted value leaves the paint unchanged, and drawBackgroundShape draws no
        // background for it.
        when (shape) {
            1 -> {
                shapePaint.style = Paint.Style.FILL
                shapePaint.strokeJoin = Paint.Join.MITER
                shapePaint.strokeCap = Paint.Cap.BUTT
            }
            2 -> {
                shapePaint.style = Paint.Style.FILL
                shapePaint.strokeJoin = Paint.Join.ROUND
                shapePaint.strokeCap = Paint.Cap.ROUND
            }
            3 -> {
                shapePaint.style = Paint.Style.FILL
                shapePaint.strokeJoin = Paint.Join.ROUND
                shapePaint.strokeCap = Paint.Cap.ROUND
            }
            4 -> {
                shapePaint.style = Paint.Style.STROKE
                shapePaint.strokeJoin = Paint.Join.MITER
                shapePaint.strokeCap = Paint.Cap.BUTT
            }
            5 -> {
                shapePaint.style = Paint.Style.STROKE
                shapePaint.strokeJoin = Paint.Join.ROUND
                shapePaint.strokeCap = Paint.Cap.ROUND
            }
        }
    }

    companion object
}
