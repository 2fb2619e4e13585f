/*
 * Lays RecyclerView items out as full pages, vertical by default, and snaps to one page at a time
 * with a PagerSnapHelper. Page events reach the single OnPageChangeListener that is set. Scroll
 * calls record the last dx or dy so a child leaving the window can be reported as a move to the
 * next or previous page. An idle scroll reports the selected page, and each finished layout
 * reports onPagesLaid.
 */
package com.fenvaro.template.editor.ui.detail

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper

class ViewPagerLayoutManager @JvmOverloads constructor(
    context: Context,
    orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false
) : LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * Attached to the RecyclerView in onAttachedToWindow and also used in onScrollStateChanged to
     * find the page that snapped.
     */
    val snapHelper = PagerSnapHelper()
    private var pageListener: OnPageChangeListener? = null
    /**
     * Holds only the most recent scroll delta; its sign sets the direction. It starts at 0, so a
     * detach before any scroll counts as moving forward.
     */
    private var scrollOffset: Int = 0
    private lateinit var mRecyclerView: RecyclerView
    private val scrollListener = SnapChildListener()

    fun setOnPageChangeListener(listener: OnPageChangeListener) {
        pageListener = listener
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        snapHelper.attachToRecyclerView(view)
        this.mRecyclerView = view
        this.mRecyclerView.addOnChildAttachStateChangeListener(scrollListener)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        // The listener is removed before super so the view stops reporting detaches from this
        // manager.
        view.removeOnChildAttachStateChangeListener(scrollListener)
        super.onDetachedFromWindow(view, recycler)
    }

    override fun onScrollStateChanged(state: Int) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            snapHelper.findSnapView(this)?.let {
                val position = getPosition(it)
                pageListener?.let { p ->
                    if (childCount == 1) {
                        p.onPageSelected(position, position == itemCount - 1)
                    }
                }
            }
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        scrollOffset = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        scrollOffset = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }

    interface OnPageChangeListener {
        fun onPageSelected(position: Int, isBottom: Boolean)
        fun onPageDragged(isNext: Boolean, position: Int)
        fun onPagesLaid()
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // Fires after every completed layout pass, not just the first one.
        pageListener?.onPagesLaid()
    }

    inner class SnapChildListener : RecyclerView.OnChildAttachStateChangeListener {

        override fun onChildViewDetachedFromWindow(view: View) {
            // dy = 35 while scrolling forward makes the detached view report isNext = true, and dy
            // = -35 reports false. A delta of zero counts as forward.
            if (scrollOffset >= 0) {
                pageListener?.onPageDragged(true, getPosition(view))
            } else {
                pageListener?.onPageDragged(false, getPosition(view))
            }
        }

        override fun onChildViewAttachedToWindow(view: View) {
        }
    }
}
