/*
 * Holds only the count of entered characters and an error flag. setPassword records the length and
 * clears the error, showError sets it, and each change redraws four dots spaced evenly across the
 * width.
 */
package com.fenvaro.notes.encryption.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The four dots of a PIN entry: one filled dot per entered digit, rings for the rest. showError draws
 * them red until the next entry.
 */
class PasswordInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 3f }
    private var dotColor = Color.GRAY
    private var entered = 0
    private var error = false

    fun setDotColor(color: Int) {
        dotColor = color
        invalidate()
    }

    fun setPassword(password: String) {
        entered = password.length
        error = false
        invalidate()
    }

    fun showError() {
        error = true
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val step = width / 4f
        // Example: a 200×40 px view gives step 50 and radius 8, with dot centres at 25, 75, 125
        // and 175.
        val radius = minOf(step, height.toFloat()) / 5f
        paint.color = if (error) Color.RED else dotColor
        for (i in 0 until 4) {
            // In the error state all four dots are filled red, whatever the count.
            paint.style = if (i < entered || error) Paint.Style.FILL else Paint.Style.STROKE
            canvas.drawCircle(step * i + step / 2, height / 2f, radius, paint)
        }
    }
}
