/*
 * Each list item gets the vertical spacing above and below it. Its left offset is one spacing, or
 * two at adapter position 0. Only the last item gets a right offset, of two spacings.
 */
package app.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.assemble.R

class ListSpacingDecoration(context: Context) : RecyclerView.ItemDecoration(){
    private val spacing = context.resources.getDimensionPixelOffset(R.dimen.me_editor_list_spacing_y)
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.top = spacing
        outRect.bottom = spacing
        val itemCount = parent.getChildAdapterPosition(view)
        outRect.left = if (itemCount == 0) spacing * 2 else spacing
        // With 5 items, only position 4 matches 5 - 1 and gets 2 × spacing on the right.
        outRect.right = if (itemCount == (parent.adapter?.itemCount ?: 0) - 1) spacing * 2 else 0
    }
}
