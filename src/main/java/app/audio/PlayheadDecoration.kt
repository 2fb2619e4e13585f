/*
 * Draws over the list a rounded white frame around a six-segment track, gradient bands just
 * outside each end, and a vertical white playhead line. A segment is one eighth of the screen
 * width, the same unit EdgeSpacingDecoration uses. The canvas is shifted right by one segment, so
 * the track spans screen segments one to seven and all x values here are track-relative.
 * setProgress turns a fraction into the playhead x, which getPlayheadX returns in those
 * track-relative pixels.
 */
package app.audio

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import com.fenvaro.assemble.R

class PlayheadDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val segmentWidth = context.resources.displayMetrics.widthPixels / 8
    private val strokeWidth = context.resources.getDimension(R.dimen.decoration_stroke_width)

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@PlayheadDecoration.strokeWidth
        color = Color.WHITE
    }

    private val fillPaintLeft = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val fillPaintRight = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    private val playheadPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
        strokeWidth = this@PlayheadDecoration.strokeWidth
    }

    private var progress: Float = 0f
    private var playheadX: Float = 0f

    private val startColor = ContextCompat.getColor(context, R.color.gradient_start_color)
    private val endColor = ContextCompat.getColor(context, R.color.gradient_end_color)

    init {
        // Runs from the track's left edge out to the screen's left edge, so the start colour sits
        // at the frame and the end colour at the screen edge.
        fillPaintLeft.shader = LinearGradient(
            0f, 0f, -segmentWidth.toFloat(), 0f,
            intArrayOf(startColor, endColor),
            floatArrayOf(0f, 1f), Shader.TileMode.CLAMP
        )

        fillPaintRight.shader = LinearGradient(
            segmentWidth * 6f, 0f, segmentWidth * 7f, 0f,
            intArrayOf(startColor, endColor),
            floatArrayOf(0f, 1f), Shader.TileMode.CLAMP
        )
    }

    fun getTrackWidth(): Int = segmentWidth * 6

    fun setProgress(progress: Float) {
        this.progress = progress
        // With a 1080px screen the segment is 135px and the track 810px, so progress 0.5 puts the
        // playhead at 405px, which is 540px on screen after the shift.
        playheadX = segmentWidth * 6f * progress
    }

    fun getPlayheadX() = playheadX

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        // Restoring to this count keeps the translation from leaking into later drawing.
        val saveCount = c.save()
        c.translate(segmentWidth.toFloat(), 0f)

        // Frame around the track, with gradient fades on both sides
        c.drawRoundRect(
            0f,
            strokePaint.strokeWidth / 2,
            segmentWidth * 6f,
            c.height - strokePaint.strokeWidth / 2,
            20f,
            20f,
            strokePaint
        )

        c.drawRect(
            -strokeWidth,
            0f,
            -segmentWidth.toFloat(),
            c.height.toFloat(),
            fillPaintLeft
        )

        c.drawRect(
            segmentWidth * 6f + strokeWidth,
            0f,
            segmentWidth * 7f,
            c.height.toFloat(),
            fillPaintRight
        )

        // Not drawn at exactly 0 or 1, or outside that range.
        if (progress > 0f && progress < 1) {
            c.drawLine(playheadX, 0f, playheadX, c.height.toFloat(), playheadPaint)
        }

        c.restoreToCount(saveCount)
    }
}
