/*
 * Overlays gradient strips on the outer 60dp at each side of the list, so items fade between
 * fade_outer and fade_inner at the edges. Both shaders are built once in init with fixed
 * coordinates. The right strip is placed from the display width, not from the list's own width.
 */
package app.list

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.collage.render2.SystemUtils
import colorpicker.R

class EdgeFadeDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val leftPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rightPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val opaqueColor = ContextCompat.getColor(context, R.color.fade_inner)
    private val transparentColor = ContextCompat.getColor(context, R.color.fade_outer)
    private val fadeWidth = SystemUtils.dpToPx(context, 60f)
    private val screenWidth =
        Resources.getSystem().displayMetrics.widthPixels

    init {
        leftPaint.style = Paint.Style.FILL
        rightPaint.style = Paint.Style.FILL

        // The left strip goes from fade_outer at x 0 to fade_inner at fadeWidth. CLAMP holds the
        // end colors beyond those stops.
        leftPaint.shader = LinearGradient(
            0f, 0f, fadeWidth, 0f,
            intArrayOf(transparentColor, opaqueColor),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
        // For example, on a 1080px display with fadeWidth 165px, this gradient spans x 915 to
        // 1080, matching the rectangle drawn in onDrawOver.
        rightPaint.shader = LinearGradient(
            screenWidth - fadeWidth, 0f, screenWidth.toFloat(), 0f,
            intArrayOf(opaqueColor, transparentColor),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val saveCount = c.save()

        c.drawRect(0f, 0f, fadeWidth, c.height.toFloat(), leftPaint)
        c.drawRect(screenWidth - fadeWidth, 0f, screenWidth.toFloat(), c.height.toFloat(), rightPaint)
        c.restoreToCount(saveCount)
    }
}
