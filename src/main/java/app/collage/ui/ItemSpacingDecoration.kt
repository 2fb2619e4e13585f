/*
 * Spaces items in a horizontal row, with 4dp after every item and a doubled leading gap before the
 * first one.
 */
package app.collage.ui

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.collage.render.dpToPx

class ItemSpacingDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Converted once when the decoration is built; at a density of 2 this gives 8 px.
     */
    private val spacing: Int = context.dpToPx(4f).toInt()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Layout position is used rather than adapter position, so the check follows what is
        // currently laid out.
        val position = parent.getChildLayoutPosition(view)
        val isFirst = position == 0

        // The first item gets twice the gap on its left (16 px at 8 px spacing), and every other
        // item gets none.
        outRect.left = if (isFirst) spacing * 2 else 0
        outRect.right = spacing
    }
}
