/*
 * Shows a tap-to-focus ring over the camera view. The layout is inflated asynchronously, and a
 * global layout listener waits for it to have a height before observing focus requests.
 * Single-finger taps publish a FocusEvent to the shared holder, and the observer centres the ring
 * on that point and hides it a second later.
 */
package com.faceunity.fu_ui.widget.camera

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import beauty.camera.photo.editor.R

import com.faceunity.fu_ui.view.viewmodels.FocusEvent
import com.faceunity.fu_ui.view.viewmodels.ViewModelHolder
import databinding.CameraFocusBinding
import kotlinx.coroutines.launch

class CameraFocusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ViewTreeObserver.OnGlobalLayoutListener {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    lateinit var binding: CameraFocusBinding
    lateinit var viewMode: ViewModelHolder

    var layoutReady = false
    var pendingLoad = false
    private val pendingRunnable = Runnable { binding.focusRing.visibility = INVISIBLE }

    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        // The callback runs after inflation finishes off the main thread, so binding is
        // uninitialised until then and reading it earlier throws.
        AsyncLayoutInflater(context).inflate(R.layout.layout_camera_focus, this) { view, _, _ ->
            binding = CameraFocusBinding.bind(view)
            addView(view)
            viewTreeObserver.addOnGlobalLayoutListener(this)
        }
    }

    override fun onGlobalLayout() {
        // Layout passes that leave the root at zero height are ignored, and the listener stays
        // registered until a real height appears, so this work runs once.
        if (binding.root.height != 0) {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            layoutReady = true
            if (pendingLoad) {
                // A load requested before the first layout is started now that the view has a size
                val owner = findViewTreeLifecycleOwner()
                if (owner != null) {
                    owner.lifecycleScope.launch { observeFocus(owner) }
                }
            }
        }
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only a single finger going down counts; returning true claims the gesture, while false
        // lets other actions pass on.
        if (event != null && event.pointerCount == 1 && event.action == MotionEvent.ACTION_DOWN) {
            val height = resources.getDimensionPixelSize(R.dimen.camera_focus_height)
            viewMode.focusRequests.setValue(
                FocusEvent(
                    size = height, x = event.x, y = event.y
                )
            )
            return true
        }
        return false
    }

    /** Shows the focus ring centred on each requested point, hidden again a second later. */
    private fun observeFocus(owner: LifecycleOwner) {
        viewMode.focusRequests.observe(owner) { event ->
            binding.focusRing.layoutParams = LayoutParams(event.size, event.size)
            // This centres the square on the tap: with a size of 120 and a tap at (300, 500), the
            // ring's corner goes to (240, 440).
            binding.focusRing.translationX = event.x - event.size / 2f
            binding.focusRing.translationY = event.y - event.size / 2f
            binding.focusRing.visibility = VISIBLE
            // Cancelling the pending hide first restarts the timer, so after quick repeated taps
            // the ring hides 1000 ms after the last tap.
            mainHandler.removeCallbacks(pendingRunnable)
            mainHandler.postDelayed(pendingRunnable, 1000)
        }
    }
}
