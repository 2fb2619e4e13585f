/*
 * Turns a horizontal ruler of 41 ticks into a progress value between 0 and 1. Scroll deltas are
 * summed in scrollOffset and divided by the content width. While the user drags, that fraction is
 * clamped, rounded to two decimals and sent to the listener, and a tick vibration plays on
 * reaching the default mark. The userScrolling flag is set by touch moves and cleared either when
 * scrolling goes idle or on release without a scroll, each time calling onScrollStop.
 * setDefaultProgress marks the default tick and scrolls there; setProgress scrolls from code and
 * reports nothing.
 */
package com.fenvaro.editor.simple.widgets.calibration

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.collage.di.Dimens
import app.editor.util.dpToPx
import app.editor.util.vibrateTick
import app.ticks.OuterSpacingDecoration
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import app.ticks.TickAdapter
import app.ticks.CenterLineDecoration
import app.ticks.EdgeFadeDecoration
import app.ticks.InnerSpacingDecoration

class CalibrationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private val items = mutableListOf<Int>()
    private val adapter = TickAdapter(items)
    private val screenWidth = Resources.getSystem().displayMetrics.widthPixels
    /**
     * Taken from the system screen width rather than this view's width; centerX minus half an item
     * width is the end spacing given to OuterSpacingDecoration.
     */
    private val centerX = (screenWidth / 2f).toInt()
    private val layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    /**
     * Total horizontal scroll so far, summed from onScrolled deltas; setProgress scrolls relative
     * to it.
     */
    private var scrollOffset = 0

    private var progress = .5f

    private var currentIndex = 0
    private var defaultIndex = 0
    private val itemWidth =
        context.resources.getDimension(Dimens.itemWidth).roundToInt()
    private val itemSpacing =
        context.resources.getDimension(Dimens.itemSpacing).toInt()

    /**
     * Locale.US keeps the decimal separator a dot so toFloat can parse the text; "#.##" keeps at
     * most two decimals, so 0.4567 becomes 0.46.
     */
    private val decimalFormat = DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US))

    private var progressChangeListener: OnProgressChangeListener? = null
    private var userScrolling = false

    init {
        for (i in 0..40) {
            items.add(i)
        }
        addItemDecoration(InnerSpacingDecoration((itemSpacing)))
        addItemDecoration(CenterLineDecoration(context, 4f.dpToPx()))
        addItemDecoration(EdgeFadeDecoration(context))
        addItemDecoration(OuterSpacingDecoration(centerX - itemWidth / 2))
        setLayoutManager(layoutManager)
        setAdapter(adapter)
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == SCROLL_STATE_IDLE && userScrolling) {
                    userScrolling = false
                    progressChangeListener?.onScrollStop()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollOffset += dx
                val totalWidth = getContentWidth()
                if (totalWidth > 0f) {
                    // Example: with an item width of 20 px and spacing of 5 px the content width
                    // is 40 × 20 + 40 × 10 = 1200; a scrollOffset of 600 gives 0.5 and position
                    // (41 × 0.5).toInt() = 20.
                    val visibility = scrollOffset / totalWidth
                    val position = (items.size * visibility).toInt()

                    // Vibrate when a user scroll reaches the default mark.
                    if (position == defaultIndex && currentIndex != position && userScrolling) {
                        recyclerView.context.vibrateTick()
                    }
                    // Updated on every scroll, so the vibration plays once on entering the default
                    // tick, not on each frame spent there.
                    currentIndex = position
                    if (userScrolling) {
                        // progress cancels out, so value equals visibility; it is then clamped to
                        // 0..1 before formatting.
                        val value = progress + (visibility - progress)
                        try {
                            progressChangeListener?.onProgressChanged(
                                decimalFormat.format(
                                    min(
                                        1f, max(value, 0f)
                                    )
                                ).toFloat()
                            )
                        } catch (e: NumberFormatException) {
                            // A failed parse only prints the stack trace, and that scroll step
                            // sends no progress.
                            e.printStackTrace()
                        }
                    }
                }
            }
        })
    }

    private fun getContentWidth(): Float {
        // Covers the 40 gaps between the 41 ticks, each gap one item width plus twice the spacing.
        return (items.size - 1).toFloat() * itemWidth + (items.size - 1) * (itemSpacing * 2)
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        when (e?.action) {
            MotionEvent.ACTION_MOVE -> {
                // Only a drag sets the flag, so scrolls started by setProgress send no progress
                // and no onScrollStop.
                userScrolling = true
            }
        }
        return super.onTouchEvent(e).also {
            // A move below the touch slop starts no scroll, so no idle event clears the flag here.
            if ((e?.action == MotionEvent.ACTION_UP || e?.action == MotionEvent.ACTION_CANCEL) && userScrolling && scrollState == SCROLL_STATE_IDLE) {
                userScrolling = false
                progressChangeListener?.onScrollStop()
            }
        }
    }

    fun setDefaultProgress(progress: Float) {
        this.progress = progress
        // Example: 0.5 gives (41 × 0.5).toInt() = 20, the index highlighted in the adapter and
        // checked for vibration.
        defaultIndex = (items.size * progress).toInt()
        adapter.setHighlightedValue(defaultIndex)
        setProgress(progress)
    }

    fun setProgress(progress: Float) {
        post {
            // Runs on a later message-queue pass and scrolls by the gap between the target and
            // scrollOffset; with a content width of 1200, progress 0.25 from offset 0 scrolls 300
            // px.
            scrollBy((progress * getContentWidth() - scrollOffset).toInt(), 0)
        }
    }

    fun setProgressChangeListener(onProgressChangeListener: OnProgressChangeListener) {
        progressChangeListener = onProgressChangeListener
    }

    interface OnProgressChangeListener {
        fun onProgressChanged(progress: Float)
        fun onScrollStop()
    }
}
