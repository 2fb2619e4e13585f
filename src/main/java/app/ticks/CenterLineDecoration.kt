/*
 * Draws a white vertical line through the horizontal middle of a RecyclerView, on top of its
 * items, inset by margin at the top and at the bottom.
 */
package app.ticks

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import app.collage.render.dpToPx

class CenterLineDecoration(context: Context, val margin: Float) : RecyclerView.ItemDecoration() {

    private val strokeWidth = context.dpToPx(2f)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        strokeWidth = this@CenterLineDecoration.strokeWidth
        color = Color.WHITE
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        // For a 1080 by 200 view with margin 20, the line runs at x 540 from y 20 to y 180.
        val centerX = parent.width / 2f
        val top = margin
        val bottom = parent.height - margin

        c.drawLine(centerX, top, centerX, bottom, paint)
    }
}
