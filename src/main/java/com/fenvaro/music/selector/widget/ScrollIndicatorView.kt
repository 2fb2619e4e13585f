/*
 * Draws a full-width track and, once a list is attached, a thumb whose position and length are the
 * list's horizontal scroll offset and extent as fractions of its scroll range. Each scroll of the
 * attached list triggers a redraw.
 */
package com.fenvaro.music.selector.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A short track under a horizontal list whose thumb shows the visible part and scroll position of
 * the attached RecyclerView.
 */
class ScrollIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    private val trackPaint = Paint().apply { color = Color.parseColor("#FFE0E0E0") }
    private val thumbPaint = Paint().apply { color = Color.parseColor("#FFFFC107") }
    private var recyclerView: RecyclerView? = null

    fun attach(list: RecyclerView) {
        recyclerView = list
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                invalidate()
            }
        })
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), trackPaint)
        // Before attach is called, only the track is drawn.
        val list = recyclerView ?: return
        val range = list.computeHorizontalScrollRange().toFloat()
        // A range of 0 leaves no thumb to draw and would make the fractions below undefined.
        if (range <= 0f) return
        // Example: with range 1000, extent 250 and offset 500 on a 200 px view, the thumb runs
        // from 100 to 150 px.
        val extent = list.computeHorizontalScrollExtent() / range
        val offset = list.computeHorizontalScrollOffset() / range
        canvas.drawRect(width * offset, 0f, width * (offset + extent), height.toFloat(), thumbPaint)
    }
}
