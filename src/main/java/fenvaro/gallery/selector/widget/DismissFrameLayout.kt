/*
 * Turns a mostly vertical downward drag into a dismiss gesture. The layout follows the finger and
 * shrinks as it goes; on release it either reports a dismiss or animates back and reports a
 * cancel. Interception takes the gesture from child views once the drag is recognised, and
 * onTouchEvent then moves the layout. Both methods share the down position and the dragging flag.
 */
package fenvaro.gallery.selector.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/** A page that follows a downward drag, shrinking as it goes; dragged past a quarter of its height it is dismissed. */
class DismissFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    interface DismissListener {
        fun onDragDistance(totalDistanceY: Float)
        fun onDragScale(scale: Float)
        fun onDismiss()
        fun onCancel()
    }

    var dismissListener: DismissListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            // Each new gesture records its start in screen coordinates and clears any earlier
            // drag.
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                downY = ev.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.rawY - downY
                // A drag starts only when the finger moves down further than the touch slop and
                // more vertically than horizontally; upward or sideways moves stay with the
                // children.
                if (dy > touchSlop && dy > abs(ev.rawX - downX)) dragging = true
            }
        }
        return dragging
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Upward movement is clamped to 0, so the page never moves above its start.
        val dy = (ev.rawY - downY).coerceAtLeast(0f)
        // Repeats the start test for gestures that no child consumed, which reach this method
        // without passing through interception.
        if (ev.actionMasked == MotionEvent.ACTION_MOVE && !dragging && dy > touchSlop && dy > abs(ev.rawX - downX)) dragging = true
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> if (dragging) {
                // A drag of 400 on a 1000-high view gives scale 0.4, so the view shrinks to 0.8;
                // at its full height it stops at half size.
                val scale = if (height > 0) (dy / height).coerceAtMost(1f) else 0f
                translationY = dy
                scaleX = 1 - scale / 2
                scaleY = 1 - scale / 2
                dismissListener?.onDragDistance(dy)
                dismissListener?.onDragScale(scale)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                // The threshold is a quarter of the height: on a 1000-high view, a release after
                // 251 dismisses and one after 250 springs back.
                if (dy > height / 4f) {
                    dismissListener?.onDismiss()
                } else {
                    animate().translationY(0f).scaleX(1f).scaleY(1f).setDuration(200).start()
                    dismissListener?.onCancel()
                }
            }
        }
        // Claiming DOWN keeps the rest of the gesture coming to this view even before a drag is
        // recognised.
        return dragging || ev.actionMasked == MotionEvent.ACTION_DOWN
    }
}
