/*
 * Measures itself exactly as tall as its parent plus an extra scrollable height that comes from an
 * item count. onMeasure attaches a layout listener to the parent once, then reads and caches the
 * parent's measured height. If the parent's laid-out height later differs from that cached value,
 * the listener requests a new layout. computeScrollableHeight only stores its value, so the new
 * height applies from the next measure.
 */
package fenvaro.iab.lib.vip.utils.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

class _ScrollFixView : ConstraintLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var parentHeight: Int = 0
    private var scrollableHeight = 0
    private var listenerAttached = false

    // More than three items: extra height so that two and a half items stay hidden below
    fun computeScrollableHeight(count: Int, childHeight: Int) {
        // For example, 5 items that are each 100 px tall give (5 - 2.5) * 100 = 250 px of extra
        // height; 3 or fewer items give 0.
        scrollableHeight = if (count > 3) {
            ((count - (3f - .5f)) * childHeight).toInt()
        } else 0
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        attachLayoutListener()

        // Casts the parent to View and takes its measured height from its most recent measure.
        parentHeight = (parent as View).measuredHeight

        val newHeightSpec = if (scrollableHeight > 0) {
            MeasureSpec.makeMeasureSpec(parentHeight + scrollableHeight, MeasureSpec.EXACTLY)
        } else MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY)

        Log.d("KuScrollFixView", "onMeasure: height=${MeasureSpec.getSize(newHeightSpec)}")
        super.onMeasure(widthMeasureSpec, newHeightSpec)
    }

    private fun attachLayoutListener() {
        if (listenerAttached) return
        listenerAttached = true
        val fixView = this
        (parent as View).addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (v.height != fixView.parentHeight) {
                fixView.requestLayout()
            }
        }
    }
}
