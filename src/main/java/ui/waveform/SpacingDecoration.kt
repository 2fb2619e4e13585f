/*
 * Pads the first item's left and the last item's right by one eighth of the screen width,
 * SelectionDecoration's cell size, so the ends can reach the highlight's edges.
 */
package ui.waveform

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration(context: Context) : RecyclerView.ItemDecoration() {

    val edgeSpacing = context.resources.displayMetrics.widthPixels / 8

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        outRect.left = when (position) {
            0 -> edgeSpacing
            else -> 0
        }
        // A missing adapter counts as one item; a single item gets both paddings.
        outRect.right = when (position) {
            (parent.adapter?.itemCount ?: 1) - 1 -> edgeSpacing
            else -> 0
        }
    }

}
