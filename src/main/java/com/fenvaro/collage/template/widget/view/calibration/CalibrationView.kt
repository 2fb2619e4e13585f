/*
 * A horizontal RecyclerView of 41 tick items that works as a slider and reports a progress value
 * from 0 to 1. Each onScrolled adds its dx to scrollOffset, and that sum is divided by
 * computeContentWidth to get the progress and the current tick index. The userDragging flag is set
 * on the first ACTION_MOVE in onTouchEvent and cleared when the scroll goes idle, or on up or
 * cancel when no scroll started. Progress callbacks, the vibration on the default tick, and the
 * guard in setProgress all depend on that flag. setProgress moves the list with a posted scrollBy,
 * and because no drag is active the listener stays silent.
 */
package com.fenvaro.collage.template.widget.view.calibration

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.collage.di.Dimens
import app.collage.render.dpToPx
import app.collage.render.vibrate
import app.ticks.CenterLineDecoration
import app.ticks.EdgeFadeDecoration
import app.ticks.InnerSpacingDecoration
import app.ticks.OuterSpacingDecoration
import app.ticks.TickAdapter
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class CalibrationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerView(context, attrs) {

    /**
     * Filled with 0..40 in init and shared with the adapter, so its size drives every index and
     * width calculation.
     */
    private val items = mutableListOf<Int>()

    private val itemWidth = context.resources.getDimension(Dimens.itemWidth).roundToInt()

    private val adapter = TickAdapter(items)

    /**
     * Starts at 0, the leftmost position, and changes only through onScrolled, so it is correct
     * only if every scroll passes through that callback.
     */
    private var scrollOffset = 0

    /**
     * Half of the device screen width, not of this view's width.
     */
    private val centerX = (Resources.getSystem().displayMetrics.widthPixels / 2f).toInt()

    /**
     * Tick index that matches defaultProgress; it is highlighted, and reaching it during a drag
     * causes a vibration.
     */
    private var defaultIndex = 0
    /**
     * Last tick index seen in onScrolled, used to vibrate only on the move that enters
     * defaultIndex.
     */
    private var currentIndex = 0

    /**
     * 默认刻度占比
     */
    private var defaultProgress = 0.5f

    /**
     * The index is truncated, so with 41 items a progress of 0.5 gives 20.5, which becomes 20; the
     * later setProgress does nothing if a drag is in progress.
     */
    fun setDefaultProgress(defaultProgress: Float) {
        this.defaultProgress = defaultProgress
        //计算落在哪根刻度上
        defaultIndex = (items.size * defaultProgress).toInt()
        //刻尺设置高亮刻度
        adapter.setHighlightedValue(defaultIndex)

        //设置刻尺默认值
        setProgress(defaultProgress)

    }

    private val itemSpacing = context.resources.getDimension(Dimens.itemSpacing).toInt()

    private val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    /**
     * Gates listener callbacks, vibration and setProgress.
     */
    private var userDragging = false

    /**
     * Locale.US forces a dot separator, and "#.##" keeps at most two decimals.
     */
    private val formatter = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))

    private var progressChangeListener: ProgressChangeListener? = null

    /**
     * Half the screen width minus half an item width, for example 540 - 20 = 520 on a 1080px
     * screen with 40px items.
     */
    private val decoration = OuterSpacingDecoration(centerX - itemWidth / 2)
    private val scrollListener = object : OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Only a drag the user started fires onScrollIdle, so scrolls from setProgress do not.
            if (newState == SCROLL_STATE_IDLE) {
                if (userDragging) {
                    userDragging = false
                    progressChangeListener?.onScrollIdle()
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            scrollOffset += dx
            val contentWidth = computeContentWidth()

            // Prevents division by zero when there are fewer than two items.
            if (contentWidth <= 0f) return

            val progress = scrollOffset / contentWidth

            // For example, 41 items at progress 0.5 give index 20.
            val index = (items.size * progress).toInt()
            if (index == defaultIndex && currentIndex != index && userDragging) {
                context.vibrate()
            }
            currentIndex = index

            if (userDragging) {
                //设置默认值偏移后的值
                val offsetProgress = defaultProgress + (progress - defaultProgress)
                // The formatter always uses a dot separator, which toFloat expects.
                try {
                    // The value is clamped to [0,1], formatted and parsed back, so the listener
                    // receives 0.46 instead of 0.4567.
                    progressChangeListener?.onProgressChanged(
                        formatter.format(min(1f, max(offsetProgress, 0f)))
                            .toFloat()
                    )
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
        }
    }

    init {
        // The range is inclusive, giving 41 ticks and 40 gaps in computeContentWidth; for example,
        // itemWidth 10 and spacing 5 give 40*10 + 40*10 = 800.
        for (i in 0 .. 40) {
            items.add(i)
        }

        addItemDecoration(InnerSpacingDecoration(itemSpacing))
        addItemDecoration(CenterLineDecoration(context, context.dpToPx(4f)))
        addItemDecoration(EdgeFadeDecoration(context))

        addItemDecoration(decoration)

        // Horizontal and not reversed, so a positive dx raises scrollOffset and moves toward
        // higher ticks.
        setLayoutManager(layoutManager)
        setAdapter(adapter)

        addOnScrollListener(scrollListener)
    }

    /**
     * 刻尺总宽度
     */
    private fun computeContentWidth(): Float =
        (items.size - 1) * itemWidth.toFloat() + (items.size - 1) * (itemSpacing * 2)

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        // onDragStart fires once per gesture, on its first move event.
        if (e?.action == MotionEvent.ACTION_MOVE) {
            if (!userDragging) {
                userDragging = true
                progressChangeListener?.onDragStart()
            }
        }
        // super runs first, so scrollState already shows whether this gesture started a scroll.
        return super.onTouchEvent(e).also {
            // A move below the touch slop starts no scroll, so no idle event ends that drag here.
            if ((e?.action == MotionEvent.ACTION_UP || e?.action == MotionEvent.ACTION_CANCEL) && userDragging && scrollState == SCROLL_STATE_IDLE) {
                userDragging = false
                progressChangeListener?.onScrollIdle()
            }
        }
    }

    fun getProgress(): Float {
        val contentWidth = computeContentWidth()
        if (contentWidth <= 0) {
            return 0f
        }
        // Uses the same formula as onScrolled; for example, an offset of 400 out of 800 gives 0.5.
        val progress = scrollOffset / contentWidth
        return min(1f, max(defaultProgress + (progress - defaultProgress), 0f))
    }

    fun setProgress(progress: Float) {
        // Ignored during a drag so it does not fight the user's finger.
        if (userDragging) return
        post {
            // Scrolls by the difference between the target pixel and the current offset; for
            // example, 0.25 of 800 is 200, so from 400 it calls scrollBy(-200), truncated to an
            // Int.
            scrollBy((progress * computeContentWidth() - scrollOffset).toInt(), 0)
        }
    }

    fun setProgressChangeListener(onProgressChangeListener: ProgressChangeListener) {
        this.progressChangeListener = onProgressChangeListener
    }


    /**
     * onDragStart and onScrollIdle bracket a drag, and onProgressChanged only arrives between them
     * with values in [0,1].
     */
    interface ProgressChangeListener {

        fun onDragStart()

        fun onScrollIdle()

        fun onProgressChanged(progress: Float)

    }

}
