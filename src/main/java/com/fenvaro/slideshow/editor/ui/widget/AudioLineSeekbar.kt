/*
 * Shows an audio timeline as a horizontal strip of fixed-width bars with random heights, and maps
 * its scroll position to a time. updateClips derives the strip length and a time-per-pixel scale,
 * secondsPerPixel, from the clip and total durations, then submits enough bars to cover that
 * length. getTimeLineProgress converts the pixel offset of the bar under the start spacer back to
 * time, and seekToTime does the reverse. While a scroll is under way, the scroll listener reports
 * that time to onProgressChangeListener, along with drag and idle changes. secondsPerPixel is 0
 * until updateClips sets it.
 */
package com.fenvaro.slideshow.editor.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.slideshow.editor.data.AudioData
import kotlin.math.ceil
import kotlin.random.Random
import slideshow.editor.ui.AudioAdapter
import slideshow.editor.ui.EndSpacerDecoration
import slideshow.editor.ui.StartSpacerDecoration
import res.Dimens

class AudioLineSeekbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {
    /**
     * -1 marks that no durations are set yet, so the first updateClips call with a non-zero clip
     * duration always applies.
     */
    private var clipDuration = -1L
    private var totalDuration = -1L
    private var itemWidth = 0
    private val startSpacer: StartSpacerDecoration = StartSpacerDecoration(context)
    private val endSpacer: EndSpacerDecoration = EndSpacerDecoration(context)
    private val layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    private var scrollOffset = 0
    private val clips = arrayListOf<AudioData>()
    private val adapter = AudioAdapter()
    private var secondsPerPixel = 0f
    var onProgressChangeListener: ProgressChangeListener? = null

    private val scrollListener = object : OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Progress is reported only while the list is dragging or settling, so a scroll made
            // while the state is idle sends nothing. scrollOffset keeps the same progress
            // converted back to pixels.
            if (scrollState != SCROLL_STATE_IDLE) {
                val timeProgress = getTimeLineProgress()
                scrollOffset = (timeProgress / secondsPerPixel).toInt()
                onProgressChangeListener?.onProgressChanged(
                    this@AudioLineSeekbar, timeProgress
                )
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                SCROLL_STATE_IDLE -> {
                    onProgressChangeListener?.onScrollIdle(this@AudioLineSeekbar)
                }

                SCROLL_STATE_DRAGGING -> {
                    onProgressChangeListener?.onScrollDragging(this@AudioLineSeekbar)
                }
            }
        }
    }

    init {
        // getTimeLineProgress and the bar count both assume that every bar has this width in
        // pixels.
        itemWidth =
            resources.getDimension(Dimens.audioItemWidth)
                .toInt()
        addItemDecoration(startSpacer)
        addItemDecoration(endSpacer)
        setLayoutManager(layoutManager)
        setAdapter(adapter)
        setHasFixedSize(true)
        addOnScrollListener(scrollListener)
    }

    fun updateClips(clipDuration: Long, totalDuration: Long) {
        // A zero clipDuration would divide by zero below, so it is ignored. Calls with both
        // durations unchanged are also ignored and leave the submitted list as it is.
        if (clipDuration != 0L && (clipDuration != this.clipDuration || totalDuration != this.totalDuration)) {
            this.clipDuration = clipDuration
            this.totalDuration = totalDuration
            // Example: total 9000, clip 1000 and endWidth 700 give a strip of 9 × 700 = 6300 px
            // and secondsPerPixel of 1000 / 700 ≈ 1.43. With itemWidth 490 that is 12.86 bars.
            val timeLineWidth = totalDuration / clipDuration.toFloat() * endSpacer.endWidth()
            secondsPerPixel = clipDuration.toFloat() / endSpacer.endWidth()
            val newClipCount = timeLineWidth / itemWidth
            if (clips.size < newClipCount) {
                var startClipCount: Int = clips.size
                var totalClipCount = startClipCount.toFloat()
                // Grows clips one bar at a time until its count reaches or passes newClipCount, so
                // 12.86 ends at 13 and the last bar gets ratio 1 − (13 − 12.86) ≈ 0.86. Bars
                // already in clips keep their heights.
                while (totalClipCount < newClipCount) {
                    clips.add(AudioData(Random.nextInt(0, 100) / 100f))
                    totalClipCount = (++startClipCount).toFloat()
                }

                // Fraction of an item width left over for the last item
                val widthRatio = 1 - (totalClipCount - newClipCount)
                if (widthRatio > 0) {
                    adapter.setWidthRatio(widthRatio)
                }
            } else {
                // clips is never shrunk, so when it already holds enough bars only the last bar's
                // ratio is recomputed. A whole count such as 12 gives a ratio of 1.
                val widthRatio = 1 - (ceil(newClipCount) - newClipCount)
                if (widthRatio > 0) {
                    adapter.setWidthRatio(widthRatio)
                }
            }
            val newClips = arrayListOf<AudioData>()
            // Rounded up, so 12.86 submits 13 items, the last one partial.
            newClips.addAll(clips.subList(0, ceil(newClipCount).toInt()))
            adapter.submitList(newClips)
        }
    }

    fun seekToTime(timeUS: Long, smooth: Boolean = true) {
        // Scrolls back to the start first and then subtracts whatever offset remains, so offset
        // becomes the absolute pixel position of timeUS. For example, 2000 at secondsPerPixel 1.43
        // gives 1400 px.
        this.scrollBy(-computeHorizontalScrollOffset(), 0)
        val offset = timeUS / secondsPerPixel - computeHorizontalScrollOffset()
        if (smooth) {
            smoothScrollBy(offset.toInt(), 0)
        } else {
            scrollBy(offset.toInt(), 0)
        }
    }

    fun getTimeLineProgress(): Long {
        // Takes the bar under the start spacer's right edge at the top row. startWidth plus its
        // adapter position times itemWidth, minus its current left edge, gives the pixels
        // scrolled: startWidth 300, position 2, itemWidth 100 and left 250 give 300 + 200 − 250 =
        // 250 px, which is then multiplied by secondsPerPixel.
        val firstVisibleItemView =
            this.findChildViewUnder(
                startSpacer.startWidth().toFloat(),
                0f
            )
        if (firstVisibleItemView != null) {
            val firstVisibleItemPosition = this.getChildAdapterPosition(firstVisibleItemView)
            val firstVisibleItemViewLeft = firstVisibleItemView.left
            val offset =
                (startSpacer.startWidth() + firstVisibleItemPosition * itemWidth - firstVisibleItemViewLeft)
            return (secondsPerPixel * offset).toLong()
        }
        // When nothing lies under that point, as with an empty list, the progress reads as time 0.
        return 0
    }

    /**
     * onProgressChanged is called from onScrolled; the other two are called when the scroll state
     * changes to idle or to dragging.
     */
    interface ProgressChangeListener {
        fun onProgressChanged(view: AudioLineSeekbar, progressTime: Long)

        fun onScrollIdle(view: AudioLineSeekbar)

        fun onScrollDragging(view: AudioLineSeekbar)
    }
}
