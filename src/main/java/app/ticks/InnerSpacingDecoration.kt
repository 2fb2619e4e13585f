/*
 * Adds spacing on both sides of every item except before the first and after the last, so
 * neighbouring items sit 2 × spacing apart.
 */
package app.ticks

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class InnerSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.layoutManager?.getPosition(view) ?: 0
        outRect.left = if (position == 0) 0 else spacing
        outRect.right =
            if (position == (parent.adapter?.itemCount ?: 1) - 1) 0 else spacing
    }
}
