/*
 * Every touch on the container goes first to a ScaleGestureDetector, then to a pan step that moves
 * the target by the finger's delta from the last point. Pinching multiplies the stored scale by
 * the detector's factor, clamps it and reports it to the listener. Calling setScale or
 * setTranslation directly writes to the view without any clamping or notice.
 */
package editor

import android.app.Activity
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup

/**
 * Pan and pinch on a container move and scale its content view (translation and scale of the
 * view itself); the offset is where the editing frame starts in the container.
 */
class EditorBuilder private constructor(activity: Activity, container: ViewGroup, private val target: View) {

    interface EditorProgressListener {
        fun onScaleChanged(newScale: Float)
    }

    private var rotateEnabled = true
    private var scaleEnabled = true
    private var offsetX = 0
    private var offsetY = 0
    private var scale = 1f
    private var lastX = 0f
    private var lastY = 0f
    private var listener: EditorProgressListener? = null

    private val scaleDetector = ScaleGestureDetector(activity, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            if (!scaleEnabled) return false
            // The clamp works on the product, so a scale of 4 and a factor of 1.5 gives 6, and the
            // view is set to 5.
            setScale((scale * detector.scaleFactor).coerceIn(0.5f, 5f))
            listener?.onScaleChanged(scale)
            return true
        }
    })

    init {
        container.setOnTouchListener { _, event -> onTouch(event) }
    }

    private fun onTouch(event: MotionEvent): Boolean {
        // The detector sees every event before the pan logic, so isInProgress below reflects this
        // same event.
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // When the lifting finger is pointer 0, the other finger is pointer 1; otherwise
                // pointer 0 stays. Re-anchoring on it keeps the next move from jumping by the gap
                // between the two fingers.
                val remaining = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(remaining)
                lastY = event.getY(remaining)
            }
            // Panning only happens with a single pointer and no active pinch. A pinch's finger
            // movement therefore scales without also dragging the view.
            MotionEvent.ACTION_MOVE -> if (event.pointerCount == 1 && !scaleDetector.isInProgress) {
                setTranslation(target.translationX + event.x - lastX, target.translationY + event.y - lastY)
                lastX = event.x
                lastY = event.y
            }
        }
        // Returning true for every event keeps the container receiving the rest of the gesture,
        // including moves and pointer-up events.
        return true
    }

    fun setRotateEnabled(enabled: Boolean) {
        rotateEnabled = enabled
    }

    fun setScaleEnabled(enabled: Boolean) {
        scaleEnabled = enabled
    }

    fun setOffset(x: Int, y: Int) {
        offsetX = x
        offsetY = y
    }

    fun setOnScaleChangeListener(listener: EditorProgressListener) {
        this.listener = listener
    }

    fun setScale(value: Float) {
        scale = value
        target.scaleX = value
        target.scaleY = value
    }

    fun setTranslation(x: Float, y: Float) {
        target.translationX = x
        target.translationY = y
    }

    companion object {
        fun create(activity: Activity, container: ViewGroup, target: View) = EditorBuilder(activity, container, target)
    }
}
