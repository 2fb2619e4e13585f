/*
 * Adds spacing only before the first item and after the last, leaving the inner gaps untouched; a
 * single item gets both.
 */
package app.ticks

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class OuterSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // NO_POSITION (-1) matches neither end, so a view without an adapter position gets no
        // offsets.
        val position = parent.getChildAdapterPosition(view)
        outRect.left = if (position == 0) spacing else 0
        outRect.right = if (position == (parent.adapter?.itemCount ?: 1) - 1) spacing else 0


    }
}
