/*
 * Paints gradient strips over both horizontal edges of a RecyclerView, above its items, so content
 * fades into a colour at the sides. Both shaders are built once in init from fixed widths, and
 * onDrawOver only fills two rectangles with them.
 */
package app.ticks

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.collage.di.ColorRes
import app.collage.render.dpToPx

class EdgeFadeDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val leftPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rightPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val startColor: Int = ContextCompat.getColor(context, ColorRes.START)
    private val endColor: Int = ContextCompat.getColor(context, ColorRes.END)
    private val fadeWidth: Float = context.dpToPx(60f)
    /**
     * The right strip is placed using the display width rather than the RecyclerView width, so it
     * lines up with the view's right edge only when the view spans the display.
     */
    private val screenWidth = Resources.getSystem().displayMetrics.widthPixels

    init {
        leftPaint.style = Paint.Style.FILL
        rightPaint.style = Paint.Style.FILL

        // The left gradient runs from endColor at x 0 to startColor at fadeWidth, and CLAMP keeps
        // the end colours beyond that span.
        leftPaint.shader = LinearGradient(
            0f, 0f, fadeWidth, 0f,
            intArrayOf(endColor, startColor),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )

        rightPaint.shader = LinearGradient(
            screenWidth - fadeWidth, 0f, screenWidth.toFloat(), 0f,
            intArrayOf(startColor, endColor),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val save = c.save()

        // Left fade
        c.drawRect(0f, 0f, fadeWidth, c.height.toFloat(), leftPaint)

        // Right fade
        c.drawRect(screenWidth - fadeWidth, 0f, screenWidth.toFloat(), c.height.toFloat(), rightPaint)

        c.restoreToCount(save)
    }
}
