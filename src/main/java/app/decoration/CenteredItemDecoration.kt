package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CenteredItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemCount = parent.getChildAdapterPosition(view)

        // Splits the leftover height evenly, e.g. a parent of 100px with a 60px item gives 20px
        // above and below.
        val verticalOffset = (parent.height - view.layoutParams.height) / 2
        outRect.top = verticalOffset
        outRect.bottom = verticalOffset

        // Calculate horizontal margins
        val start = if (itemCount == 0) spacing else 0
        // The left offset goes only where getChildAdapterPosition gives 0, and the right offset goes on every view, so
        // adjacent items are one spacing apart.
        val end = spacing

        outRect.left = start
        outRect.right = end
    }
}
