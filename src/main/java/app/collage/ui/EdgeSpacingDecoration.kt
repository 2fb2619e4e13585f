/*
 * Adds spacing around each list item: left, right and top offsets on every item, and a bottom
 * offset only on the item at adapter position 0.
 */
package app.collage.ui

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.collage.di.Dimens

class EdgeSpacingDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val sideSpacing = context.resources.getDimensionPixelOffset(Dimens.SIDE_SPACING)
    private val topSpacing = context.resources.getDimensionPixelOffset(Dimens.TOP_SPACING)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // Only adapter position 0 gets a bottom offset equal to the top spacing; every other item,
        // and a view with no adapter position, gets 0.
        outRect.set(
            sideSpacing.toInt(),
            topSpacing.toInt(),
            sideSpacing.toInt(),
            if (position == 0) topSpacing.toInt() else 0
        )
    }
}
