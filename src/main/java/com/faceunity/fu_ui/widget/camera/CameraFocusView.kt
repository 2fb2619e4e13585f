package com.faceunity.fu_ui.widget.camera

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.work.impl.m0_2

import beauty.camera.photo.editor.R

import callbacks.InflateCallback
import com.faceunity.fu_ui.view.viewmodels.FocusEvent
import com.faceunity.fu_ui.view.viewmodels.ViewModelHolder
import com.google.android.gms.internal.consent_sdk.b0_2
import com.google.android.play.core.appupdate.c_2
import databinding.CameraFocusBinding
import inflation.AsyncInflater
import tasks.ViewRunnable

/**
 * Inflates its layout off the main thread, waits for the first non-zero layout, and turns a
 * single-finger press into a focus request.
 */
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
    private val pendingRunnable = ViewRunnable(this, 11)

    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        AsyncInflater(context).inflate(R.layout.layout_camera_focus, this, InflateCallback(this, 22))
    }

    override fun onGlobalLayout() {
        // A zero height means no real layout yet. The listener is removed on the first sized pass,
        // so this block runs at most once.
        if (binding.root.height != 0) {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            layoutReady = true
            if (pendingLoad) {
                // A load requested before the first layout is started now that the view has a size
                val owner = m0_2.i(this)
                // With no owner, nothing starts, and pendingLoad stays set.
                if (owner != null) {
                    c_2.J(b0_2.w(owner), null, null, CameraFocusJob(owner, this, null), 3)
                }
            }
        }
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only one-pointer ACTION_DOWN is consumed. Returning false otherwise leaves the gesture
        // to other views.
        if (event != null && event.pointerCount == 1 && event.action == MotionEvent.ACTION_DOWN) {
            val height = resources.getDimensionPixelSize(R.dimen.camera_focus_height)
            viewMode.focusRequests.j(
                FocusEvent(
                    size = height, x = event.x, y = event.y
                )
            )
            return true
        }
        return false
    }

}
