/*
 * Acts as a normal HorizontalScrollView while enabled; when disabled it intercepts and consumes
 * every touch, so neither it nor its children react.
 */
package com.fenvaro.editor.simple.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

class SharedHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (!isEnabled) {
            true
        } else super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (!isEnabled) {
            true
        } else super.onTouchEvent(ev)
    }
}
