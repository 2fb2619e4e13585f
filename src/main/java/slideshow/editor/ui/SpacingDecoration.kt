/*
 * Pads only the outer ends of a RecyclerView list with spacing and leaves the gaps between items
 * at zero.
 */
package slideshow.editor.ui

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration(private val spacing : Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val pos = parent.getChildAdapterPosition(view)
        outRect.left = if (pos == 0) spacing else 0
        // With no adapter the count falls back to 1, so index 0 counts as last. With 5 items,
        // position 4 gets the right spacing.
        outRect.right = if (pos == (parent.adapter?.itemCount ?: 1) - 1) spacing else 0
    }
}
