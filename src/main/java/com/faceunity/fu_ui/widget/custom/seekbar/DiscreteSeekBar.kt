package com.faceunity.fu_ui.widget.custom.seekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.SeekBar

/**
 * The panels' strength bar: progress 0..100, with a point marking where the default value sits (a
 * fraction of the bar). Its listener hears the changes, whether the user made them, and the drag's
 * start and end.
 */
class DiscreteSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SeekBar(context, attrs) {

    interface OnProgressChangeListener {
        fun onProgressChanged(seekBar: DiscreteSeekBar?, progress: Int, fromUser: Boolean)

        fun onStartTrackingTouch(seekBar: DiscreteSeekBar?)

        fun onStopTrackingTouch(seekBar: DiscreteSeekBar?)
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

                override fun onStartTrackingTouch(seekBar: SeekBar?) = it.onStartTrackingTouch(this@DiscreteSeekBar)

                override fun onStopTrackingTouch(seekBar: SeekBar?) = it.onStopTrackingTouch(this@DiscreteSeekBar)
            }
        })
    }

    /** Marks the default value's place, a fraction (0..1) of the bar. */
    fun setOutstandingPointPosition(position: Float) {
        point = position
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (point < 0) return
        val track = width - paddingLeft - paddingRight
        canvas.drawCircle(paddingLeft + track * point, height / 2f, height / 8f, pointPaint)
    }
}
