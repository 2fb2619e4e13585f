package com.fenvaro.editor.simple.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A row of colour swatches for the text dialog; the picked one is selected and reported with its
 * index (0 is white).
 */
class ColorSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnColorChangeListener {
        fun onColorChanged(color: Int, index: Int)
    }

    private val colors = intArrayOf(Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.MAGENTA)
    private var listener: OnColorChangeListener? = null

    init {
        orientation = HORIZONTAL
        val size = (36 * resources.displayMetrics.density).toInt()
        colors.forEachIndexed { index, color ->
            addView(View(context).apply {
                setBackgroundColor(color)
                setOnClickListener {
                    selectColor(color)
                    listener?.onColorChanged(color, index)
                }
            }, LayoutParams(size, size).apply { marginEnd = size / 4 })
        }
    }

    fun setColorChangeListener(listener: OnColorChangeListener) {
        this.listener = listener
    }

    /** Marks the swatch of the colour as selected; a colour not in the row selects none. */
    fun selectColor(color: Int) {
        colors.forEachIndexed { index, it -> getChildAt(index).isSelected = it == color }
    }
}
