/*
 * Draws a RecyclerView whose start and end edges fade to transparent along the scroll axis. draw
 * renders the list into an offscreen layer, then paints gradient strips over the edges with the
 * DST_IN paint, and restoring the layer composites the faded result. Changing the edge length or
 * either side's flag triggers a redraw. An edge length of zero or less skips the layer and both
 * fades. Orientation comes from the layout manager and is vertical when none is set.
 */
package com.fenvaro.camera.makeup.cam.subfragments.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

class FadingEdgeRecyclerView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {

    // Length of each fade strip in canvas pixels along the scroll axis; values of zero or less
    // turn fading off in draw.
    private var edgeLength = 0f

    fun setEdgeLength(length: Int) {
        edgeLength = length.toFloat()
        invalidate()
    }

    // Each flag only gates its own strip, and the setter invalidates so the change shows on the
    // next frame.
    var startFadeEnable = true
        set(value) {
            field = value
            invalidate()
        }

    var endFadeEnable = true
        set(value) {
            field = value
            invalidate()
        }

    // DST_IN keeps the already drawn content scaled by the gradient's alpha, fading it out at the edges.
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }


    // With DST_IN only the gradient's alpha matters: content stays opaque at the strip's inner
    // side and is erased at the outer edge. For example, with a height of 400 and an edgeLength of
    // 40, the strip covers 360 to 400, and a pixel at 380 keeps about half its alpha.
    private fun drawEndFade(canvas: Canvas) {
        paint.shader = if (isVerticalLayout()) {
            LinearGradient(
                0f, height - edgeLength,
                0f, height.toFloat(),
                Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP
            )
        } else {
            LinearGradient(
                width - edgeLength, 0f,
                width.toFloat(), 0f,
                Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP
            )
        }

        if (isVerticalLayout()) {
            canvas.drawRect(0f, height - edgeLength, width.toFloat(), height.toFloat(), paint)
        } else {
            canvas.drawRect(width - edgeLength, 0f, width.toFloat(), height.toFloat(), paint)
        }
    }


    // Mirrors drawEndFade: the gradient is transparent at 0 and opaque at edgeLength, so the first
    // edgeLength pixels fade in.
    private fun drawStartFade(canvas: Canvas) {
        paint.shader = if (isVerticalLayout()) {
            LinearGradient(
                0f, 0f,
                0f, edgeLength,
                Color.TRANSPARENT, Color.WHITE, Shader.TileMode.CLAMP
            )
        } else {
            LinearGradient(
                0f, 0f,
                edgeLength, 0f,
                Color.TRANSPARENT, Color.WHITE, Shader.TileMode.CLAMP
            )
        }

        if (isVerticalLayout()) {
            canvas.drawRect(0f, 0f, width.toFloat(), edgeLength, paint)
        } else {
            canvas.drawRect(0f, 0f, edgeLength, height.toFloat(), paint)
        }
    }

    // With no layout manager attached, fading falls back to the vertical axis.
    private fun isVerticalLayout():Boolean {
        layoutManager?.let {
            return it.canScrollVertically()
        }
        return true
    }

    override fun draw(c: Canvas) {
        // The layer confines DST_IN to the list's own pixels, so the fade does not erase whatever
        // the parent drew beneath this view.
        val saveCount = if (edgeLength > 0) c.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null) else -1
        super.draw(c)
        // This early return is balanced because no layer was saved when edgeLength is zero or
        // less.
        if (edgeLength <= 0) return

        if (startFadeEnable) {
            drawStartFade(c)
        }
        if (endFadeEnable) {
            drawEndFade(c)
        }
        c.restoreToCount(saveCount)
    }
}
