/*
 * Sets horizontal gaps between list items: every item except the first gets `spacing` on its left,
 * and every item except the last gets it on its right. Adjacent items therefore end up 2×spacing
 * apart, and the outer edges get none.
 */
package app.ruler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration(
    private val spacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        val position = parent.layoutManager?.getPosition(view) ?: 0

        if (position == 0) {
            outRect.left = 0
        } else {
            outRect.left = spacing
        }

        if (position != (parent.adapter?.itemCount ?: 1) - 1) {
            outRect.right = spacing
        } else {
            outRect.right = 0
        }
    }
}
