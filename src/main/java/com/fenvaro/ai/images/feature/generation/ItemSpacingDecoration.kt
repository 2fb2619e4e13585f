/*
 * Adds vertical gaps between list items by giving every item except the first a top offset of
 * spacing. All other sides stay zero.
 */
package com.fenvaro.ai.images.feature.generation

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemSpacingDecoration(
    private val spacing: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        outRect.left = 0
        // With spacing 8, item tops are offset 0, 8, 8 and so on. A view whose position is
        // NO_POSITION (-1) also gets spacing.
        outRect.top = if (position == 0) 0 else spacing
        outRect.right = 0
        outRect.bottom = 0
    }
}
