/*
 * Adds horizontal gaps around list items. The first item gets margin on its left, and every other
 * item gets none there. Each item gets margin on its right, except the last, which gets a wider 66
 * dp end gap.
 */
package slideshow

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt
import util.DimenUtils

class SpaceItemDecoration(private val margin: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val positionIndex = parent.getChildAdapterPosition(view)
        if (positionIndex == 0) {
            outRect.left = margin
        } else {
            outRect.left = 0
        }
        // With no layout manager the item count is unknown, so the right side falls back to margin
        // and the method returns early.
        val lastIndex =
            parent.layoutManager?.itemCount?.minus(1)
                ?: return run {
                    outRect.right = margin

                }
        if (positionIndex == lastIndex) {
            val padding = DimenUtils.dpToPx(66f)
            outRect.right = padding.roundToInt()
        } else {
            outRect.right = margin
        }
    }
}
