/*
 * Draws a fixed selection window over the list after its items are drawn, using the screen width
 * split into eight cells. onDrawOver shifts the canvas one cell right, fills a rounded rectangle
 * six cells wide, and shades one cell on each side with shadowColor. The middle six eighths are
 * highlighted and the outer eighths shaded, and the overlay does not move with scrolling.
 */
package ui.waveform

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import app.editor.launcher.R
import app.editor.util.dpToPx

class SelectionDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Integer division: 1080 and 1085 pixels both give 135, leaving up to 7 pixels past the right
     * shadow.
     */
    private val cellWidth = context.resources.displayMetrics.widthPixels / 8

    private val strokeWidth = context.resources.getDimension(R.dimen.selectionStrokeWidth)

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val leftShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val rightShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val cornerRadius = 4f.dpToPx()

    private val shadowColor = Color.parseColor("#88000000")

    private val accentColor = ContextCompat.getColor(context, R.color.accent)

    val centerX
        get() = cellWidth * 6

    init {
        val tileMode = Shader.TileMode.CLAMP

        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.color = Color.parseColor("#40ffffff")

        leftShadowPaint.style = Paint.Style.FILL
        rightShadowPaint.style = Paint.Style.FILL
        borderPaint.style = Paint.Style.FILL
        borderPaint.color = Color.WHITE
        borderPaint.strokeWidth = strokeWidth

        // Both stops share one colour, so the shader is a flat fill; its coordinates are in the
        // translated space of the left shadow rectangle.
        leftShadowPaint.shader = LinearGradient(
            0f,
            0f,
            -cellWidth.toFloat(),
            0f,
            intArrayOf(shadowColor, shadowColor),
            floatArrayOf(0.5f, 0.5f),
            tileMode
        )
        rightShadowPaint.shader = LinearGradient(
            cellWidth.toFloat() * 6,
            0f,
            cellWidth.toFloat() * 7,
            0f,
            intArrayOf(shadowColor, shadowColor),
            floatArrayOf(0.5f, 0.5f),
            tileMode
        )
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        canvas.apply {
            // restoreToCount undoes the translate, so later drawing on this canvas is not shifted.
            val restoreCount = save()

            // With 135-pixel cells the highlight covers screen x 135 to 945, the left shadow 0 to
            // 135 and the right shadow 945 to 1080.
            translate(cellWidth.toFloat(), 0f)
            drawRoundRect(
                0f,
                0f,
                cellWidth.toFloat() * 6,
                parent.height.toFloat(),
                cornerRadius,
                cornerRadius,
                backgroundPaint
            )
            drawRect(
                0f,
                0f,
                -cellWidth.toFloat(),
                canvas.height.toFloat(),
                leftShadowPaint
            )
            drawRect(
                cellWidth.toFloat() * 6,
                0f,
                cellWidth.toFloat() * 7,
                canvas.height.toFloat(),
                rightShadowPaint
            )
            restoreToCount(restoreCount)
        }
    }

}
