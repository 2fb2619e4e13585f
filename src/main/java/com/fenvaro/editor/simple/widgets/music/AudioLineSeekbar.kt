/*
 * A horizontal RecyclerView waveform used as a time scrubber. updateTimeline builds the item list
 * from a clip duration and a total duration and fixes msPerPixel, the scale that scrollToTime and
 * timeLineProgress use to convert between time and scroll pixels. Scroll callbacks turn user
 * scrolling into start, progress and stop events for the listener. updateTimeline has to run
 * before the conversions give meaningful values, because msPerPixel starts at 0.
 */
package com.fenvaro.editor.simple.widgets.music

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.editor.simple.data.AudioData
import res.R
import ui.waveform.AudioLineAdapter
import ui.waveform.SelectionDecoration
import ui.waveform.SpacingDecoration
import kotlin.random.Random

class AudioLineSeekbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerView(context, attrs) {

    private val audioDataList = mutableListOf<AudioData>()

    private val audioAdapter = AudioLineAdapter()

    private val startSpacer = SpacingDecoration(context)
    private val endSpacer = SelectionDecoration(context)

    private val linearLayoutManager =
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    private var msPerPixel = 0f

    private var itemWidth = resources.getDimension(R.dimen.audio_line_item_width).toInt()
    private var currentIndex = 0

    /**
     * Both start at -1 so that the first updateTimeline call with real durations is not skipped.
     */
    private var lastClipDuration = -1L
    private var lastTotalDuration = -1L

    var onProgressChangeListener: OnProgressChangeListener? = null

    private val scrollListener = object : OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Only non-idle scrolling reports progress, so dragging and smooth scrolls report it,
            // while a plain scrollBy leaves the state idle and reports nothing.
            if (scrollState != SCROLL_STATE_IDLE) {

                val timeUS = timeLineProgress

                // Converts the time back into a pixel offset along the line.
                currentIndex = (timeUS / msPerPixel).toInt()

                onProgressChangeListener?.onProgressChanged(this@AudioLineSeekbar, progress = timeUS)
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            when (newState) {
                SCROLL_STATE_DRAGGING -> {
                    onProgressChangeListener?.onScrollStarted(this@AudioLineSeekbar)
                }

                SCROLL_STATE_IDLE -> {
                    onProgressChangeListener?.onScrollStopped(this@AudioLineSeekbar)

                }
            }
        }
    }

    init {
        addItemDecoration(startSpacer)
        addItemDecoration(endSpacer)

        layoutManager = linearLayoutManager
        adapter = audioAdapter
        setHasFixedSize(true)

        addOnScrollListener(scrollListener)
    }

    fun updateTimeline(clipDuration: Long, totalDuration: Long) {
        // Skips the rebuild, and the new random levels it would bring, when both durations are
        // unchanged.
        if (clipDuration == lastClipDuration && totalDuration == lastTotalDuration) return

        lastClipDuration = clipDuration
        lastTotalDuration = totalDuration

        val endSpaceWidth = endSpacer.centerX
        // Example: with centerX 500 px, clipDuration 10000 and totalDuration 30000, the line is
        // 1500 px wide and msPerPixel is 20.
        val lineWidth = totalDuration.toFloat() / clipDuration * endSpaceWidth
        msPerPixel = clipDuration.toFloat() / endSpacer.centerX

        // The count may be fractional; with itemWidth 40, the 1500 px line gives 37.5, and the
        // loop below adds 38 items, each with a random level from 0 to 0.99.
        val count = lineWidth / itemWidth
        audioDataList.clear()

        var i = 0
        while (i < count) {
            audioDataList.add(
                AudioData(
                    Random.nextInt(0, 100) / 100f
                )
            )
            ++i
        }

        // Width fraction of the last, partially filled item
        val fillRatio = 1 - (i - count)
        if (fillRatio > 0) {
            audioAdapter.setWidthRatio(fillRatio)
        }

        // Passes a copy, so the clear() in the next rebuild does not touch the list handed to the
        // adapter.
        audioAdapter.submitList(ArrayList(audioDataList))
    }

    fun scrollToTime(timeUS: Long, smooth: Boolean = true) {

        // Scrolls back to offset 0 first, so dx below is measured from the start of the line.
        scrollBy(-computeHorizontalScrollOffset(), 0)

        // Example: timeUS 4000 at 20 per pixel gives a 200 px scroll.
        val dx = (timeUS / msPerPixel - computeHorizontalScrollOffset()).toInt()

        if (smooth) {
            smoothScrollBy(dx, 0)
        } else {
            scrollBy(dx, 0)
        }
    }

    val timeLineProgress: Long
        get() {
            // Finds the item lying under x = edgeSpacing at the top edge of the list.
            val firstItemView =
                findChildViewUnder(startSpacer.edgeSpacing.toFloat(), 0f)

            return firstItemView?.let {
                val firstItemPosition = getChildAdapterPosition(it)

                // Gives the pixels scrolled past that edge, counting every item as itemWidth wide.
                // With edgeSpacing 100, position 3, itemWidth 40 and left 90, this is 130 px, or
                // 2600 at 20 per pixel. When no item is there, the result is 0.
                val linePosition =
                    startSpacer.edgeSpacing + firstItemPosition * itemWidth - it.left

                (msPerPixel * linePosition).toLong()
            } ?: 0L
        }

    interface OnProgressChangeListener {
        fun onScrollStopped(seekbar: AudioLineSeekbar)
        fun onScrollStarted(seekbar: AudioLineSeekbar)
        fun onProgressChanged(seekbar: AudioLineSeekbar, progress: Long)
    }
}
