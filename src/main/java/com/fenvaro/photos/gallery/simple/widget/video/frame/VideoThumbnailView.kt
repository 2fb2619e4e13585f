/*
 * Shows a horizontal strip of video thumbnails with a RecyclerView. loadThumbnails fills one list
 * with entries at evenly spaced times, plus an empty-Uri entry at each end. The first layout
 * derives half the view width and an item width, builds a VideoThumbAdapter over that same list if
 * none exists, and reports the requested count and item width to the listener. Before that layout,
 * the width getters estimate from the screen size.
 */
package com.fenvaro.photos.gallery.simple.widget.video.frame

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import utils.isLandscape
import videoframe.ItemWidthChangeListener
import videoframe.VideoThumbAdapter

class VideoThumbnailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * The count requested in loadThumbnails, without the two padding entries.
     */
    private var thumbnailCount = 0

    // Computed from the screen size on first access while still unset.
    var mHalfScreenWidth = 0
        get() {
            // Zero means unset, so a 1080x2340 portrait screen gives min 1080 / 2 = 540; onLayout
            // later overwrites it with half the view width.
            if (field == 0) {
                field = if (context.isLandscape()) {
                    Resources.getSystem().displayMetrics.run {
                        maxOf(widthPixels, heightPixels)
                    } / 2
                } else {
                    Resources.getSystem().displayMetrics.run {
                        minOf(widthPixels, heightPixels)
                    } / 2
                }
            }
            return field
        }

    var mItemWidth = 0
        get() {
            // Portrait uses the shorter side / 8 (1080 → 135), landscape the longer side / 16
            // (2340 → 146, integer division).
            if (field == 0) {
                field = if (context.isLandscape()) {
                    Resources.getSystem().displayMetrics.run {
                        maxOf(widthPixels, heightPixels)
                    } / 16
                } else {
                    Resources.getSystem().displayMetrics.run {
                        minOf(widthPixels, heightPixels)
                    } / 8
                }
            }
            return field
        }

    private var lastUri: Uri? = null
    var mItemWidthChangeListener: ItemWidthChangeListener? = null
    private var needsLayout = true
    private val thumbnails = ArrayList<Thumbnail>()

    init {
        setHasFixedSize(true)
        this.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    fun loadThumbnails(uri: Uri, duration: Long, requestCount: Int) {
        // Compared as strings, so reloading the same Uri returns early even when duration or count
        // differ.
        if (TextUtils.equals(uri.toString(), lastUri?.toString())) return
        lastUri = uri
        thumbnailCount = requestCount
        thumbnails.clear()
        // Time for entry i is duration * i / requestCount: 10000 ms with 4 gives 0, 2500, 5000 and
        // 7500, with the last entry falling before the end.
        for (i in 0 until requestCount) {
            thumbnails += Thumbnail().apply {
                this.uri = uri
                time = (duration * (i * 1f / requestCount)).toLong()
            }
        }
        val emptyUri = Uri.EMPTY
        // Padding entries with Uri.EMPTY at time 0 and at duration bracket the real ones; a
        // requestCount of 0 leaves only these two.
        thumbnails.add(0, Thumbnail().apply {
            this.uri = emptyUri
            this.time = 0
        })

        thumbnails += Thumbnail().apply {
            this.uri = emptyUri
            this.time = duration
        }
        // Before the first layout there is no adapter yet; the adapter built in onLayout reads
        // this same list.
        adapter?.notifyDataSetChanged()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Runs once per view: a 1080 px wide view gives half 540 and item 540 / 4 = 135 in
        // portrait, or 540 / 8 = 67 in landscape.
        if (needsLayout) {
            mHalfScreenWidth = (r - l) / 2
            mItemWidth = if (context.isLandscape()) {
                mHalfScreenWidth / 8
            } else {
                mHalfScreenWidth / 4
            }

            // An adapter already set is kept as is, without these widths.
            if (adapter == null) {
                adapter = VideoThumbAdapter(context, thumbnails)
                (adapter as VideoThumbAdapter).mHalfScreenWidth = mHalfScreenWidth
                (adapter as VideoThumbAdapter).mItemWidth = mItemWidth
            }
            needsLayout = false
            mItemWidthChangeListener?.onItemWidthChanged(thumbnailCount, mItemWidth)
        }
    }
}
