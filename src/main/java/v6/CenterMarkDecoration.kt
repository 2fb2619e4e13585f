/*
 * Draws a fixed white rounded-rectangle outline at the horizontal center of the RecyclerView. It
 * is drawn in onDrawOver, on top of the items, and its position comes only from the list's size,
 * so items scroll underneath it.
 */
package v6

import app.collage.render.dpToPx
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView

class CenterMarkDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = context.dpToPx(2f)
    }

    /**
     * Full width of the frame. Half of it sits on each side of the list's center line.
     */
    private val lineLength = context.dpToPx(50f)
    private val cornerRadius = context.dpToPx(6f)

    // Draws a rounded frame around the horizontally centered item.
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        val width = parent.width.toFloat()
        val height = parent.height.toFloat()
        val centerX = width / 2f


        val left = centerX - lineLength / 2f
        // The rectangle is inset by half the stroke because a stroke straddles its path. For
        // example, a 4 px stroke gives top 2 and bottom height - 2, so the whole outline stays
        // inside the list.
        val top = paint.strokeWidth / 2f
        val right = centerX + lineLength / 2f
        val bottom = height - paint.strokeWidth / 2f


        c.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, paint)
    }
}
