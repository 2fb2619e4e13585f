package fenvaro.gallery.ui.base.widgets.detail

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A detail page that follows a vertical drag (downward, or upward when the callback allows it),
 * shrinking as it goes; released past a quarter of its height it is dismissed, else it springs back.
 */
class DismissFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface DismissCallback {
        fun canDismiss(): Boolean
        fun shouldInterceptDrag(): Boolean
        fun canDismissFromTop(): Boolean
        /** The smallest scale the page shrinks to at a full drag. */
        fun getScaleRatio(): Float
        fun onDragProgress(progress: Float)
        fun onDismissStart(progress: Float)
        fun onDragEnd()
        fun onCancel()
        fun onDismiss()
    }

    private var callback: DismissCallback? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragging = false
    private var minScale = 0f

    fun setDismissListener(callback: DismissCallback) {
        this.callback = callback
    }

    fun canDismiss(): Boolean = callback?.canDismiss() ?: false

    fun dismiss() {
        callback?.onDismiss()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val cb = callback ?: return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                downY = ev.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.rawY - downY
                val vertical = abs(dy) > touchSlop && abs(dy) > abs(ev.rawX - downX)
                if (vertical && (dy > 0 || cb.canDismissFromTop()) && cb.canDismiss() && cb.shouldInterceptDrag()) {
                    dragging = true
                    minScale = cb.getScaleRatio()
                    cb.onDismissStart(progress(dy))
                }
            }
        }
        return dragging
    }

    private fun progress(dy: Float): Float = if (height > 0) (abs(dy) / height).coerceAtMost(1f) else 0f

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!dragging && ev.actionMasked == MotionEvent.ACTION_MOVE) onInterceptTouchEvent(ev)
        if (!dragging) return ev.actionMasked == MotionEvent.ACTION_DOWN || super.onTouchEvent(ev)
        val dy = ev.rawY - downY
        val progress = progress(dy)
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val scale = 1 - progress * (1 - minScale.coerceIn(0f, 1f))
                translationY = dy
                scaleX = scale
                scaleY = scale
                callback?.onDragProgress(progress)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                callback?.onDragEnd()
                if (progress > 0.25f) {
                    callback?.onDismiss()
                } else {
                    animate().translationY(0f).scaleX(1f).scaleY(1f).setDuration(200).start()
                    callback?.onCancel()
                }
            }
        }
        return true
    }
}
