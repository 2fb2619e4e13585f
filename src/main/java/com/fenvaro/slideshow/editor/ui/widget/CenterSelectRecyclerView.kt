/*
 * Horizontal list padded so that every item, including the first and last, can scroll to the
 * screen centre, where the attached snap helper settles it. When scrolling stops, the scroll
 * listener asks that helper for the snapped view. If its position differs from snapPosition, the
 * listener stores it, vibrates and calls the OnAlignCenterListener.
 */
package com.fenvaro.slideshow.editor.ui.widget

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.q_2
import res.Styleables
import util.DimenUtils

class CenterSelectRecyclerView : RecyclerView {
    private val layoutManager: LinearLayoutManager
    private val snapHelper: q_2
    /**
     * Side padding is half the full display width, not this view's own width, less paddingOffset:
     * a 1080 px display with offset 40 gives 540 − 40 = 500 px on each side.
     */
    private val screenWidth = Resources.getSystem().displayMetrics.widthPixels
    private var centerPadding = screenWidth / 2
    private var paddingOffset = 0f
    private var snapPosition: Int = 0
    private var alignCenterListener: OnAlignCenterListener? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(
        context, attrs
    ) {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        snapHelper = q_2()

        // paddingOffset stays 0 when the view is built from code without attributes.
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, Styleables.centerSelectRecyclerView)
            paddingOffset =
                ta.getDimension(Styleables.centerSelectRecyclerViewPaddingOffset, 0f)
            ta.recycle()
        }

        centerPadding -= paddingOffset.toInt()
        snapHelper.attachToRecyclerView(this)
        setLayoutManager(layoutManager)
        setPadding(centerPadding, 0, centerPadding, 0)
        // Lets items draw inside the padding, so the padded area shows neighbouring items instead
        // of blank space.
        setClipToPadding(false)

        val listener = object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == SCROLL_STATE_IDLE) {
                    val snapView = snapHelper.findSnapView(layoutManager)
                    if (snapView != null) {
                        val position = layoutManager.getPosition(snapView)
                        // Comparing with snapPosition stops a settle on the same item from firing
                        // again. It starts at 0, so settling on the first item before any other
                        // gives no callback.
                        if (position != snapPosition) {
                            snapPosition = position
                            DimenUtils.vibrate(context)
                            alignCenterListener?.onItemCentered(
                                position
                            )
                        }
                    }
                }
            }
        }
        addOnScrollListener(listener)
    }

    fun interface OnAlignCenterListener {
        fun onItemCentered(itemPosition: Int)
    }

    /**
     * Jumps without changing snapPosition. Callers can pass the same value to setSnapPosition so
     * that the next settle there is not reported.
     */
    fun scrollToItem(position: Int) {
        this.layoutManager.scrollToPosition(position)
    }

    fun setOnAlignCenterListener(onAlignCenterListener: OnAlignCenterListener?) {
        alignCenterListener = onAlignCenterListener
    }

    fun setSnapPosition(snapPosition: Int) {
        this.snapPosition = snapPosition
    }
}
