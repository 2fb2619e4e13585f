package app.imagegen.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
    private val outerSpacing: Int,
    private val innerSpacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildLayoutPosition(view)
        outRect.apply {
            top = 0
            bottom = 0
            // Branches are tried in order, so a lone item takes the position-0 case, which then also
            // gives it right outer spacing. With no adapter the last-item case never matches.
            when (position) {
                0 -> {
                    left = outerSpacing
                    right = if (parent.adapter?.itemCount == 1) outerSpacing else 0
                }
                parent.adapter?.itemCount?.minus(1) -> {
                    left = innerSpacing
                    right = outerSpacing
                }
                else -> {
                    left = innerSpacing
                    right = 0
                }
            }
        }
    }
}
