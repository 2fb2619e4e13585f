/*
 * Repeats a callback on the main looper through one self-rescheduling Runnable.
 */
package app.makeup.ui

import android.os.Handler
import android.os.Looper

/** Calls [Callback.onTick] on the main thread every [intervalMs] from [start] until [stop]. */
class ProgressPoller(private val callback: Callback, private val intervalMs: Long = 500L) {
    fun interface Callback {
        fun onTick()
    }

    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            callback.onTick()
            // Rescheduling after onTick means each gap is counted from when the callback returns.
            handler.postDelayed(this, intervalMs)
        }
    }

    fun start() {
        // Clearing first stops a repeated start from running two tick chains at once.
        handler.removeCallbacks(tick)
        handler.post(tick)
    }

    fun stop() {
        handler.removeCallbacks(tick)
    }
}
