package adapters

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Spacing of the two-column template grid: each card gets the left margin, the last column also the
 * right margin, every card the bottom space, and the first row the top space unless hidden.
 */
class SpaceItemDecoration(
    private val left: Int,
    private val right: Int,
    private val space: Int,
    private val hideTopSpace: Boolean
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val params = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams
        val span = params?.spanIndex ?: 0
        val spans = (parent.layoutManager as? StaggeredGridLayoutManager)?.spanCount ?: 1
        outRect.left = left
        outRect.right = if (span == spans - 1) right else 0
        outRect.bottom = space
        if (!hideTopSpace && parent.getChildAdapterPosition(view) < spans) outRect.top = space
    }
}
