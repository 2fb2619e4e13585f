/*
 * A FrameLayout that tells an optional listener when a touch starts and ends, without consuming or
 * altering any event.
 */
package app.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

open class TouchAwareFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var onTouchListener: TouchListener? = null

    // Reports touch down/up to the listener before normal dispatching.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when {
            ev?.action == MotionEvent.ACTION_DOWN -> onTouchListener?.onTouchDown()
            // Cancel is reported as a release, so the listener sees an up after a down even when a
            // parent takes over the gesture.
            ev?.action == MotionEvent.ACTION_UP -> onTouchListener?.onTouchUp()
            ev?.action == MotionEvent.ACTION_CANCEL -> onTouchListener?.onTouchUp()
        }
        // The whole event still goes through normal dispatch, so children and touch handling
        // behave as in a plain FrameLayout.
        return super.dispatchTouchEvent(ev)
    }

    interface TouchListener {
        fun onTouchUp()

        fun onTouchDown()
    }
}
