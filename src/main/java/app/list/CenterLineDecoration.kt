/*
 * Draws a 2dp white vertical line over the items at the list's horizontal center, inset from the
 * top and bottom by lineMargin.
 */
package app.list

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import app.collage.render2.SystemUtils

class CenterLineDecoration(
    context: Context,
    private val lineMargin: Float
) : RecyclerView.ItemDecoration() {

    private val strokeWidth = SystemUtils.dpToPx(context, 2.0f)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        strokeWidth = this@CenterLineDecoration.strokeWidth
        color = Color.WHITE
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        // This is recomputed on every draw, so the line follows changes in the list's size.
        val centerX = parent.width / 2f
        c.drawLine(centerX, lineMargin, centerX, parent.height - lineMargin, paint)
    }
}
