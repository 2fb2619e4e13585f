/*
 * Draws a selection frame over a TimeLineThumbView's thumbnails: a rounded outline 2 × halfWidth
 * wide, a filled drag handle halfWidth wide on each side, and a vertical marker line placed by
 * setFraction. The whole frame spans 4 × halfWidth and sits at the start edge, mirrored in RTL. It
 * is drawn in onDrawOver, so it lies on top of the item views.
 */
package app.timeline

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import matrix.ColorIds
import matrix.TimeLineDimens
import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineThumbView

/**
 * Description: 定义缩略图样式
 */
class TimeLineThumbDecoration(context: Context, private val halfWidth: Int) :
    RecyclerView.ItemDecoration() {
    /**
     * Share of the outline's width at which the marker line is drawn; it is read only during
     * onDrawOver.
     */
    private var fraction: Float = 0f

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = context.resources.getDimension(TimeLineDimens.thumbStrokeWidth)
        color = Color.WHITE
    }

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, ColorIds.thumbFill)
    }

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
        strokeWidth = context.resources.getDimension(TimeLineDimens.thumbStrokeWidth)
    }

    fun setFraction(fraction: Float) {
        this.fraction = fraction
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // Works only on a TimeLineThumbView; any other parent fails this cast.
        val timeLineView = parent as TimeLineThumbView
        // This save and the matching restoreToCount keep the translation from affecting later
        // drawing on the canvas.
        val saved = c.save()
        // In RTL the frame starts 3 × halfWidth from the right edge. For example, width 1000 and
        // halfWidth 50 give 850. In LTR it starts at halfWidth, leaving room for the left handle
        // drawn at negative x.
        val startTranslateX = if (timeLineView.isRtl) {
            timeLineView.width - halfWidth - halfWidth * 2
        } else {
            halfWidth
        }
        // The outline's top and bottom are inset by half the stroke width so the stroke stays
        // inside the canvas, and its corner radius equals the stroke width. The handles run from
        // −halfWidth and up to 3 × halfWidth, leaving a half-stroke gap on each side of the
        // outline.
        c.translate(startTranslateX.toFloat(), 0f)
        // 绘制缩略图
        c.drawRoundRect(
            0f,
            strokePaint.strokeWidth / 2,
            halfWidth * 2f,
            c.height - strokePaint.strokeWidth / 2,
            strokePaint.strokeWidth,
            strokePaint.strokeWidth,
            strokePaint
        )
        // 左拖拽块
        c.drawRect(
            -halfWidth.toFloat(),
            0f,
            -strokePaint.strokeWidth / 2,
            c.height.toFloat(),
            fillPaint
        )
        // 右拖拽块
        c.drawRect(
            halfWidth * 2f + strokePaint.strokeWidth / 2,
            0f,
            halfWidth * 3f,
            c.height.toFloat(),
            fillPaint
        )
        // 绘制轨道上的线
        if (fraction > 0f && fraction < 1f) {
            // The line is drawn only for fractions strictly between 0 and 1. For example, with
            // halfWidth 50 and fraction 0.25, x = 0.25 × 100 = 25 inside the outline.
            val x = fraction * halfWidth * 2f
            c.drawLine(
                x,
                0f,
                x,
                c.height.toFloat(),
                linePaint
            )
        }
        c.restoreToCount(saved)
    }
}
