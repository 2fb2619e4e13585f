package com.faceunity.fu_ui.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * A linear layout whose smooth scrolls bring the item to the list's centre, moved by the centre
 * offset. With centring off, a smooth scroll brings the item to the list's start.
 */
class CenterLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {
    private var centerOffset = 0
    private var centerEnabled = true

    fun setCenterOffset(offset: Int) {
        centerOffset = offset
    }

    fun setCenterEnabled(enabled: Boolean) {
        centerEnabled = enabled
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val centred = centerEnabled
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
                if (centred) (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2 + centerOffset
                else boxStart - viewStart
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
