/*
 * Adds spacing to both sides of each neighbouring item, so inner gaps are twice spacing. There is
 * no gap before the first item or after the last.
 */
package app.list

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val position = parent.layoutManager?.getPosition(view) ?: 0

        if (position != 0) {
            outRect.left = spacing
        } else {
            outRect.left = 0
        }

        // With no adapter the count falls back to 1, so position 0 gets no right gap.
        val itemCount = parent.adapter?.itemCount ?: 1
        if (position != itemCount - 1) {
            outRect.right = spacing
        } else {
            outRect.right = 0
        }
    }
}
