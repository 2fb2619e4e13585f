package app.makeup4

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of a horizontal picker list ([spaceX] on each side, [topY]/[bottomY] above and below, [endX] after the
 * last item) and a vertical divider line, [lineWidth] wide and [space] from each side, between the sections
 * of a ConcatAdapter.
 */
class DividerDecoration(
    private val spaceX: Int,
    private val topY: Int,
    private val bottomY: Int,
    private val endX: Int,
    color: Int,
    private val space: Float,
    private val lineWidth: Float
) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = position == (parent.adapter?.itemCount ?: 0) - 1
        val divider = if (endsSection(parent, position)) (space * 2 + lineWidth).toInt() else 0
        outRect.set(spaceX, topY, if (last) endX else spaceX + divider, bottomY)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (endsSection(parent, parent.getChildAdapterPosition(child))) {
                val left = child.right + spaceX + space
                c.drawRect(left, child.top.toFloat(), left + lineWidth, child.bottom.toFloat(), paint)
            }
        }
    }

    /** True for the last item of a section that another section follows. */
    private fun endsSection(parent: RecyclerView, position: Int): Boolean {
        val adapter = parent.adapter as? ConcatAdapter ?: return false
        if (position < 0 || position + 1 >= adapter.itemCount) return false
        return adapter.getWrappedAdapterAndPosition(position).first !== adapter.getWrappedAdapterAndPosition(position + 1).first
    }
}
