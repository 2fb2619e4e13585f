/*
 * Pads the first item on its left and the last item on its right by one eighth of the screen
 * width, for example 135px on a 1080px-wide screen.
 */
package app.audio

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EdgeSpacingDecoration(context: Context) : RecyclerView.ItemDecoration() {
    val edgeOffset = context.resources.displayMetrics.widthPixels / 8

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        outRect.left = if (position == 0) edgeOffset else 0
        // Without an adapter, the last index falls back to 0, and a lone item gets both offsets.
        outRect.right = if (position == (parent.adapter?.itemCount ?: 1) - 1) edgeOffset else 0
    }
}
