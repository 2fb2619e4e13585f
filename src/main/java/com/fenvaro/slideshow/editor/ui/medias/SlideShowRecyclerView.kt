/*
 * A horizontal RecyclerView that shows the selected media through MediaAdapter and draws
 * transitions with a TransitionDecoration built from the same list. setData must run before any
 * touch or refresh, since it sets the lateinit list and adapter. Touches that land inside a
 * media's clickRectF are taken over so they can become media clicks, while other gestures fall
 * through to normal scrolling. Row taps from the adapter are split into selected-row and other-row
 * clicks before they reach the registered OnClickEventListener.
 */
package com.fenvaro.slideshow.editor.ui.medias

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.slideshow.editor.data.SimpleMedia
import kotlin.math.abs
import slideshow.SpaceItemDecoration
import slideshow.TransitionDecoration
import util.DensityUtils

class SlideShowRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {
    /**
     * Raw pixels, not dp: a finger drift under 20 px still counts as a tap.
     */
    private val touchSlop = 20
    private lateinit var mSelectMedias: List<SimpleMedia>
    private lateinit var mediasAdapter: MediaAdapter
    private var mediaDecoration: TransitionDecoration? = null
    private var pressedMedia: SimpleMedia? = null
    private var startX = 0f
    private var currentX = 0f
    private var listener: OnClickEventListener? = null

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        setHasFixedSize(true)
        addItemDecoration(
            SpaceItemDecoration(
                DensityUtils.dpToPx(context, 8)
            )
        )
    }

    /**
     * Returns the first media in list order whose click rectangle holds the point, or null when
     * none does.
     */
    fun findMediaAt(x: Float, y: Float): SimpleMedia? {
        for (rect in mSelectMedias) {
            if (rect.clickRectF.contains(x, y)) {
                return rect
            }
        }
        return null
    }


    @SuppressLint("NotifyDataSetChanged")
    fun refreshMedias() {
        mediasAdapter.notifyDataSetChanged()
        invalidateItemDecorations()
    }

    /** No item stays selected. */
    fun resetSelection() {
        mediasAdapter.selectedPosition = -1
    }

    fun dispatchMediaClick(media: SimpleMedia) {
        listener?.onMediaClick(media)
    }


    fun dispatchItemClick(position: Int, selectedPosition: Int, imageView: View) {
        // Equal positions mean the tapped row was already selected before this tap.
        if (position == selectedPosition) {
            listener?.onSelectedItemClick(position, imageView)
        } else {
            listener?.onItemClick(position)
        }

    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        when (e?.action) {
            MotionEvent.ACTION_MOVE -> {
                if (pressedMedia != null) {
                    currentX = e.x
                    //忽略滑动，优化体验
                    if (abs(currentX - startX) < touchSlop) {
                        return true
                    }
                }
            }

            MotionEvent.ACTION_DOWN -> {
                // Returning true for a hit consumes the down event, so RecyclerView does not start
                // a drag-scroll for it.
                pressedMedia = findMediaAt(e.x, e.y)
                if (pressedMedia != null) {
                    startX = e.x
                    currentX = e.x
                    return true
                }
            }

            MotionEvent.ACTION_UP -> {
                // Fires only when the total horizontal travel since the press stayed under 20 px.
                if (pressedMedia != null && abs(currentX - startX) < touchSlop) {
                    dispatchMediaClick(pressedMedia!!)
                }
                startX = 0f
                currentX = 0f
            }

            MotionEvent.ACTION_CANCEL -> {
                pressedMedia = null
            }
        }
        return super.onTouchEvent(e)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(selectMedias: List<SimpleMedia>) {
        this.mSelectMedias = selectMedias
        mediasAdapter = MediaAdapter(this.mSelectMedias) { position, selectedPosition, imageView ->
            dispatchItemClick(position, selectedPosition, imageView)
        }
        // The old decoration is removed first; otherwise each setData call would stack one more
        // transition layer.
        mediaDecoration?.let { removeItemDecoration(it) }
        mediaDecoration = TransitionDecoration(selectMedias)

        addItemDecoration(mediaDecoration!!)
        setAdapter(mediasAdapter)

        mediasAdapter.notifyDataSetChanged()
        invalidateItemDecorations()
    }


    fun setOnClickEventListener(onClickEventListener: OnClickEventListener) {
        this.listener = onClickEventListener
    }

    interface OnClickEventListener {
        fun onSelectedItemClick(position: Int, imageView: View)
        fun onItemClick(position: Int)
        fun onMediaClick(simpleMedia: SimpleMedia)
    }
}
