/*
 * Measures the preview to the template's aspect ratio, fitted inside the space its parent offers.
 * Until setSurfaceSize gives positive sizes, default measuring applies.
 */
package com.fenvaro.template.editor.ui.edit

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView

/** The template preview: measures itself to the template's aspect ratio inside the space it gets. */
class TemplateSurfaceView(context: Context, attrs: AttributeSet? = null) : SurfaceView(context, attrs) {
    private var surfaceWidth = 0
    private var surfaceHeight = 0

    fun setSurfaceSize(width: Int, height: Int) {
        surfaceWidth = width
        surfaceHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxW = MeasureSpec.getSize(widthMeasureSpec)
        val maxH = MeasureSpec.getSize(heightMeasureSpec)
        // Without a template size or a bound on either side there is nothing to scale against, so
        // default measuring is kept.
        if (surfaceWidth <= 0 || surfaceHeight <= 0 || maxW == 0 || maxH == 0) {
            return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
        // The smaller scale fits both sides: a 1000x2000 template in 800x800 gives min(0.8, 0.4) =
        // 0.4, so 400x800.
        val scale = minOf(maxW.toFloat() / surfaceWidth, maxH.toFloat() / surfaceHeight)
        setMeasuredDimension((surfaceWidth * scale).toInt(), (surfaceHeight * scale).toInt())
    }
}
