/*
 * Turns a horizontal list into a center-snapping picker: a LinearSnapHelper pulls the nearest item
 * to the middle, and side padding of half the screen width lets the first and last items reach
 * that middle. When scrolling settles, the scroll listener asks the snap helper for the centered
 * view. Only if that view's position differs from the stored snapPosition does it store the new
 * position, vibrate and notify the listener. Callers that move the list themselves can call
 * setSnapPosition so that the next settle at that item raises no callback.
 */
package com.fenvaro.collage.template.widget.view

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import app.collage.di.StyleableRes
import app.collage.render.vibrate

class CenterSelectRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerView(context, attrs) {

    /**
     * Called when a new item snaps to the center
     */
    private var onAlignCenterListener: OnAlignCenterListener? = null

    /**
     * Layout Manager
     */
    private val layoutManager: LinearLayoutManager =
        LinearLayoutManager(context, HORIZONTAL, false)

    /**
     * Current selected position
     */
    private var snapPosition = 0

    /**
     * SnapHelper
     */
    private val snapHelper = LinearSnapHelper()

    /**
     * Screen width
     */
    private val screenWidth = Resources.getSystem().displayMetrics.widthPixels

    /**
     * Left and right offset
     */
    private var sidePadding = (screenWidth / 2)

    /**
     * Offset subtracted from the left and right padding
     */
    private var paddingOffset = 0F

    /**
     * @param position
     * position of layout manager
     *
     * Scrolls the layout manager to the given position
     */
    fun centerPosition(position: Int) {
        // Leaves snapPosition unchanged; setSnapPosition keeps the stored value in step with this.
        layoutManager.scrollToPosition(position)
    }

    /**
     * Scroll listener
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    // findSnapView gives null when no child is laid out, so an empty list never
                    // notifies the listener.
                    snapHelper.findSnapView(layoutManager)?.let { view ->
                        val pos = layoutManager.getPosition(view)
                        if (pos != snapPosition) {
                            snapPosition = pos
                            context.vibrate()
                            onAlignCenterListener?.onAlignCenter(snapPosition)
                        }
                    }
                }
            }
        }
    }


    init {
        attrs?.let {
            context.obtainStyledAttributes(it, StyleableRes.centerSelectRecyclerView).apply {
                paddingOffset = getDimension(StyleableRes.centerSelectRecyclerViewPaddingOffset, 0F)
                recycle()
            }
        }

        // The padding comes from the whole screen width, not the view's own width, so items center
        // only when the view spans the screen: 1080 px with an offset of 40 gives 500 px on each
        // side.
        sidePadding -= paddingOffset.toInt()

        snapHelper.attachToRecyclerView(this)
        setLayoutManager(layoutManager)
        setPadding(sidePadding, 0, sidePadding, 0)
        // Without this, items scrolled into the padding would be clipped, and the end items could
        // not show at the center.
        clipToPadding = false

        addOnScrollListener(scrollListener)

    }

    fun setOnAlignCenterListener(listener: OnAlignCenterListener?) {
        onAlignCenterListener = listener
    }

    fun setSnapPosition(position: Int) {
        snapPosition = position
    }

    interface OnAlignCenterListener {
        fun onAlignCenter(position: Int)
    }
}
