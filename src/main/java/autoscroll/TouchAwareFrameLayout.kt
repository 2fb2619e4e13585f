/*
 * Wraps a carousel in a FrameLayout that reports the start and end of each touch gesture to a
 * listener. dispatchTouchEvent sees every event headed for the children, so ACTION_DOWN maps to
 * onTouchDown and ACTION_UP or ACTION_CANCEL maps to onTouchUp, which lets AutoScrollController
 * pause while the user touches it.
 */
package autoscroll

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * ViewPager2 轮播图外层添加此FrameLayout，可以检测触摸
 */
open class TouchAwareFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var onTouchListener: TouchListener? = null

    /**
     * The listener is called first and the parent's result is still returned, so children get the
     * event unchanged; a null event matches neither branch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            onTouchListener?.onTouchDown()
        } else if (ev?.action == MotionEvent.ACTION_UP || ev?.action == MotionEvent.ACTION_CANCEL) {
            onTouchListener?.onTouchUp()
        }
        return super.dispatchTouchEvent(ev)
    }

    interface TouchListener {
        fun onTouchDown()
        fun onTouchUp()
    }
}
