/*
 * A horizontal ruler of 41 ticks that the user drags to pick a value from 0 to 1. The scroll
 * listener sums each dx into scrollOffset and divides it by computeMaxScroll to get a fraction. It
 * vibrates when a drag arrives on the default tick, and while the user drags it reports the
 * fraction clamped and rounded to two decimals. onTouchEvent and the idle scroll state set and
 * clear userDragging, so scrolls made while no drag is marked update the offset but report
 * nothing. setDefaultProgress marks the default tick and scrolls to it.
 */
package com.fenvaro.slideshow.editor.ui.widget.calibration

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import recycler.EdgePaddingDecoration
import res.Dimens
import app.ruler.CenterLineDecoration
import app.ruler.EdgeFadeDecoration
import ruler.SpacingDecoration
import app.ruler.TickAdapter
import util.DimenUtils
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.roundToInt

class CalibrationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {
    private val itemWidth: Int = context.resources.getDimension(Dimens.calibrationItemWidth).roundToInt()
    private var selectedIndex = 0
    private var lastReportedIndex = 0
    private var userDragging = false
    private var progressChangeListener: OnProgressChangeListener? = null
    private val itemMargin: Int
    private var scrollOffset = 0
    private val items = arrayListOf<Int>()
    private val adapter = TickAdapter(items)
    private val formatter = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
    private val screenWidth: Int = Resources.getSystem().displayMetrics.widthPixels
    private val screenCenter: Int = (screenWidth / 2f).toInt()
    private val layoutManager: LinearLayoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    /**
     * Pads both ends by half the screen width minus half an item, so the first and last ticks can
     * sit at the screen centre.
     */
    private val paddingItemDecoration =
        EdgePaddingDecoration(screenCenter - itemWidth / 2)
    private var progress: Float = 0.5f

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // scrollOffset is the sum of every dx since creation and is taken as the distance from
            // the first tick; scrollToProgress relies on it.
            scrollOffset += dx
            val maxScroll = computeMaxScroll()
            if (maxScroll <= 0) return

            var progress = scrollOffset / maxScroll
            // Example: 41 ticks at fraction 0.5 give index 20. The feedback below fires once per
            // arrival on selectedIndex, since lastReportedIndex must have held a different value.
            val scaledIndex = ((items.size) * progress).toInt()
            // Feedback when the scroll reaches the default index
            if (scaledIndex == selectedIndex && lastReportedIndex != scaledIndex && userDragging) {
                DimenUtils.vibrate(context)
            }
            lastReportedIndex = scaledIndex
            if (userDragging) {
                progress = this@CalibrationView.progress + (progress - this@CalibrationView.progress)
                try {
                    // Clamped to 0..1 and formatted with US symbols, so the dot separator parses
                    // back with toFloat; 0.4567 becomes 0.46.
                    progressChangeListener?.onProgressChanged(
                        formatter.format(Math.min(1f, Math.max(progress, 0f))).toFloat()
                    )
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // A drag ends when the list stops moving, including after a fling.
            if (newState == SCROLL_STATE_IDLE && userDragging) {
                userDragging = false
                progressChangeListener?.onScrollEnded()
            }
        }
    }

    init {
        // 0..40 is inclusive, which gives 41 ticks.
        for (i in 0..40) {
            items.add(i)
        }
        itemMargin =
            context.resources.getDimension(Dimens.calibrationItemMargin).toInt()
        addItemDecoration(SpacingDecoration(itemMargin))
        addItemDecoration(CenterLineDecoration(DimenUtils.dpToPx(4f)))
        addItemDecoration(EdgeFadeDecoration(context))
        addItemDecoration(paddingItemDecoration)
        setLayoutManager(layoutManager)
        setAdapter(adapter)
        addOnScrollListener(scrollListener)
    }

    private fun computeMaxScroll(): Float {
        // Distance from the first tick to the last, where each of the n − 1 steps is an item plus
        // a margin on each side. Example: itemWidth 10, margin 5 and 41 ticks give 40 × 20 = 800
        // px.
        return (items.size - 1) * itemWidth + itemMargin * 2f * (items.size - 1)
    }

    private fun scrollToProgress(progress: Float) {
        // Scrolls by the difference from the tracked offset: progress 0.25 of 800 px, starting
        // from offset 100, scrolls 100 px.
        scrollBy((progress * computeMaxScroll() - scrollOffset).toInt(), 0)
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        // Only a move marks a drag, so a tap without movement leaves userDragging false.
        if (e?.action == MotionEvent.ACTION_MOVE) {
            userDragging = true
        }
        return super.onTouchEvent(e).also {
            // A move below the touch slop starts no scroll, so no idle event ends that drag here.
            if ((e?.action == MotionEvent.ACTION_UP || e?.action == MotionEvent.ACTION_CANCEL) && userDragging && scrollState == SCROLL_STATE_IDLE) {
                userDragging = false
                progressChangeListener?.onScrollEnded()
            }
        }
    }

    fun setDefaultProgress(progress: Float) {
        this.progress = progress
        // Truncates the same way as the scroll listener, so 0.5 selects tick 20 and the feedback
        // fires exactly where the listener's index reaches it.
        selectedIndex = (items.size * progress).toInt()
        adapter.setSelectedValue(selectedIndex)
        setProgress(progress)
    }

    fun setProgress(progress: Float) {
        // Deferred with post, so the scroll runs later on the main thread rather than within this
        // call, for instance before the list has any children.
        post { scrollToProgress(progress) }
    }

    fun setProgressChangeListener(listener: OnProgressChangeListener) {
        progressChangeListener = listener
    }

    interface OnProgressChangeListener {
        fun onProgressChanged(progress: Float)

        fun onScrollEnded()
    }
}
