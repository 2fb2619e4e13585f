/*
 * Draws a frame at the ratio set by setFrameRatio, as large as fits and centred, with a white
 * outline and translucent black over the rest. frameRect works from the current view size on every
 * call, so it follows layout changes.
 */
package app.template.video

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** The section's frame, centred at the section's aspect ratio; outside it is dimmed. */
class CropFrameView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var ratioW = 1f
    private var ratioH = 1f
    private val dim = Paint().apply { color = Color.argb(140, 0, 0, 0) }
    private val border = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 3f
    }

    fun setFrameRatio(width: Float, height: Float) {
        // Sizes that are zero or negative are ignored and the previous ratio is kept, so the
        // divisions in frameRect never divide by zero.
        if (width > 0 && height > 0) {
            ratioW = width
            ratioH = height
        }
        invalidate()
    }

    /** The frame in this view's coordinates. */
    fun frameRect(): RectF {
        // Example: a 1080×1920 view at ratio 1:1 gives scale 1080 and a 1080×1080 frame with top
        // 420.
        val scale = minOf(width / ratioW, height / ratioH)
        val w = ratioW * scale
        val h = ratioH * scale
        val left = (width - w) / 2
        val top = (height - h) / 2
        return RectF(left, top, left + w, top + h)
    }

    override fun onDraw(canvas: Canvas) {
        val rect = frameRect()
        val path = Path().apply {
            // Even-odd filling leaves the inner rectangle unpainted, so only the outside is
            // dimmed.
            fillType = Path.FillType.EVEN_ODD
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            addRect(rect, Path.Direction.CW)
        }
        canvas.drawPath(path, dim)
        canvas.drawRect(rect, border)
    }
}
