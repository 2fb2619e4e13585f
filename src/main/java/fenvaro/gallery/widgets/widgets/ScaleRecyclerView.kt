package fenvaro.gallery.widgets.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.recyclerview.widget.RecyclerView

/** A media grid that reports a finished pinch: spreading zooms in (fewer columns), pinching out. */
class ScaleRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    fun interface ScaleListener {
        fun onScale(zoomIn: Boolean)
    }

    /** Null: pinching does nothing. */
    var scaleListener: ScaleListener? = null
    private var scale = 1f

    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            scale = 1f
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scale *= detector.scaleFactor
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            if (scale != 1f) scaleListener?.onScale(scale > 1f)
        }
    })

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        scaleListener?.let { detector.onTouchEvent(ev) }
        return super.dispatchTouchEvent(ev)
    }
}
