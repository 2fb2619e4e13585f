/*
 * Adds spacing around items in a RecyclerView: every item gets verticalSpacing on top and
 * itemSpacing on the left, and when the adapter holds more than three items the middle and last
 * positions also get itemSpacing on the right.
 */
package app.music.online

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

class GridSpacingDecoration(
        private val edgeSpacing: Int,
        private val itemSpacing: Int,
        private val verticalSpacing: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val adapter = parent.adapter

            // Spacing for vertical
            outRect.top = verticalSpacing

            // Spacing for horizontal
            val position = parent.getChildAdapterPosition(view)

            if (adapter != null && adapter.itemCount > 3) {
                // With 5 items, 5 / 2f = 2.5 rounds to 3, so positions 3 and 4 get right spacing;
                // with 4 items the center is 2 and the last is 3.
                val centerPosition = (adapter.itemCount / 2f).roundToInt()
                val lastPosition = adapter.itemCount - 1
                // Extra right spacing for the middle and last items
                if (position == centerPosition || position == lastPosition) {
                    if (lastPosition != centerPosition) {
                        outRect.right = itemSpacing
                    }
                }
            }
            outRect.left = itemSpacing
        }
    }
