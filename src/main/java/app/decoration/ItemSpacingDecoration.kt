package app.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.collage.render2.SystemUtils

class ItemSpacingDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val spacing: Int = SystemUtils.dpToPx(context, 12f).toInt()
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.top = spacing
        outRect.bottom = spacing
        // Only the view for which getChildAdapterPosition gives 0 gets a left offset; every view gets a right one, so
        // neighbours end up one 12dp spacing apart.
        outRect.left = if (parent.getChildAdapterPosition(view) == 0) spacing else 0
        outRect.right = spacing
    }
}
