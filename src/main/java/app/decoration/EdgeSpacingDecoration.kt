package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EdgeSpacingDecoration(
    private val spacing: Int  // in pixels
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        val itemPosition = parent.getChildAdapterPosition(view)


        // Set spacing only for the first item at the start (left) and the last item at the end (right)
        outRect.left = if (itemPosition == 0) spacing else 0
        // With no adapter the fallback count is 1, so position 0 counts as last. A single item
        // gets spacing on both sides.
        outRect.right = if (itemPosition == (parent.adapter?.itemCount ?: 1) - 1) spacing else 0
    }
}
