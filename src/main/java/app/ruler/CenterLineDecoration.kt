/*
 * Draws a fixed vertical line down the middle of the RecyclerView after its items are drawn, so it
 * stays still while the ticks scroll beneath it; `inset` trims that many pixels off both the top
 * and the bottom.
 */
package app.ruler

import util.DimenUtils
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView

class CenterLineDecoration(private val inset: Float) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        strokeWidth = DimenUtils.dpToPx(2f)
        color = Color.WHITE
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        val centerX = parent.width / 2f
        c.drawLine(
            centerX,
            inset,
            centerX,
            parent.height - inset,
            paint
        )
    }
}
