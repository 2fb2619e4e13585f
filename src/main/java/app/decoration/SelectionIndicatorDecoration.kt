/*
 * Draws one white rounded outline, indicatorWidth wide and as tall as the list, centred
 * horizontally over the RecyclerView. Its position comes only from the parent's size, so it
 * ignores item positions and scrolling.
 */
package app.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import app.collage.render2.SystemUtils

class SelectionIndicatorDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = SystemUtils.dpToPx(context, 2f)
    }
    private val indicatorWidth = SystemUtils.dpToPx(context, 50F)
    private val cornerRadius = SystemUtils.dpToPx(context, 6F)
    /**
     * onDrawOver runs after the children are drawn, so the outline sits on top of the items.
     */
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        val recyclerViewWidth =  parent.width
        val recyclerViewHeight = parent.height
        // Example: a width of 1080 and an indicatorWidth of 150 give left 465 and right 615.
        val left = (recyclerViewWidth / 2f) - (indicatorWidth / 2f)
        // A stroke is centred on its path, so insetting top and bottom by half the stroke width
        // keeps the whole line inside the view.
        val top = paint.strokeWidth / 2f
        val right = (recyclerViewWidth / 2f) + (indicatorWidth / 2f)
        val bottom = recyclerViewHeight - (paint.strokeWidth / 2f)
        canvas.drawRoundRect(
            /* left = */ left,
            /* top = */ top,
            /* right = */ right,
            /* bottom = */ bottom,
            /* rx = */ cornerRadius,
            /* ry = */ cornerRadius,
            /* paint = */ paint
        )
    }
}
