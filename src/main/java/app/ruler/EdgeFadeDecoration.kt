/*
 * Paints two horizontal gradient strips over the RecyclerView's left and right edges, shading from
 * colorEnd at each outer edge to colorStart inward. Both shaders are built once in init from a
 * fixed 60dp width and the screen width read at construction, so the strips do not follow later
 * size changes of the list itself.
 */
package app.ruler

import util.DimenUtils
import res.ColorResIds
import display.DensityUtils
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class EdgeFadeDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val startPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val endPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val startColor = ContextCompat.getColor(context, ColorResIds.colorStart)

    private val endColor = ContextCompat.getColor(context, ColorResIds.colorEnd)

    private val fadeWidth = DimenUtils.dpToPx(60f)

    /**
     * The right strip is placed against this screen width, not against parent.width.
     */
    private val viewWidth = DensityUtils.screenWidth()

    init {
        startPaint.shader = LinearGradient(
            0f,
            0f,
            fadeWidth,
            0f,
            intArrayOf(endColor, startColor),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
        // The colors are reversed relative to the left strip so that colorEnd sits at the outer
        // right edge; CLAMP holds the end colors outside the gradient span, and each rect covers
        // only that span.
        endPaint.shader = LinearGradient(
            viewWidth - fadeWidth,
            0f,
            viewWidth.toFloat(),
            0f,
            intArrayOf(startColor, endColor),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val save = c.save()

        // 绘制左边渐变
        c.drawRect(0f, 0f, fadeWidth, c.height.toFloat(), startPaint)
        // 绘制右边渐变
        c.drawRect(viewWidth - fadeWidth, 0f, viewWidth.toFloat(), c.height.toFloat(), endPaint)
        c.restoreToCount(save)
    }

}
