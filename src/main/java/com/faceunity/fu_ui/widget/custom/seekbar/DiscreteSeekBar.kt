package com.faceunity.fu_ui.widget.custom.seekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.SeekBar

/**
 * A 0..100 seek bar that marks one point of its track (the "outstanding point", e.g. a look's
 * default strength) and reports changes, touch start ([OnProgressChangeListener.a]) and end ([b]).
 */
class DiscreteSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SeekBar(context, attrs) {

    interface OnProgressChangeListener {
        fun onProgressChanged(seekBar: DiscreteSeekBar?, value: Int, fromUser: Boolean)

        fun a(seekBar: DiscreteSeekBar?)

        fun b(seekBar: DiscreteSeekBar?)
    }

    private var point = -1f
    private val pointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    init {
        max = 100
    }

    fun setOnProgressChangeListener(listener: OnProgressChangeListener?) {
        setOnSeekBarChangeListener(listener?.let {
            object : OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) =
                    it.onProgressChanged(this@DiscreteSeekBar, progress, fromUser)

                override fun onStartTrackingTouch(seekBar: SeekBar?) = it.a(this@DiscreteSeekBar)

                override fun onStopTrackingTouch(seekBar: SeekBar?) = it.b(this@DiscreteSeekBar)
            }
        })
    }

    /** Marks the track at [position] (0..100). */
    fun setOutstandingPointPosition(position: Float) {
        point = position
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (point < 0) return
        val track = width - paddingLeft - paddingRight
        canvas.drawCircle(paddingLeft + track * point / max, height / 2f, height / 8f, pointPaint)
    }
}
