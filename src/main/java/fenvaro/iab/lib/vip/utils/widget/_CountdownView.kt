/*
 * Shows the time left until endTime as hours, minutes and seconds and refreshes it once a second.
 * Setting endTime or attaching to a window starts a coroutine in the view tree's lifecycle scope,
 * and detaching cancels it. Each start cancels the previous job first, so at most one job ticks at
 * a time.
 */
package fenvaro.iab.lib.vip.utils.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale

class _CountdownView : AppCompatTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var job: Job? = null
    private val secondMillis = 1000
    private val minuteMillis = 60 * secondMillis
    private val hourMillis = 60 * minuteMillis

    /**
     * The value is in epoch milliseconds, compared with System.currentTimeMillis. The default of 0
     * is already in the past, so the text shows zeros.
     */
    var endTime = 0L
        set(value) {
            field = value
            startTicking()
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startTicking()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        job?.cancel()
    }

    private fun startTicking() {
        job?.cancel()
        // Nothing ticks while the view is detached; onAttachedToWindow calls this method again.
        if (!isAttachedToWindow) return
        // Refresh once a second until the end time, then show the final value
        job = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            while (System.currentTimeMillis() < endTime) {
                updateText()
                delay(1000L)
            }
            updateText()
        }
    }

    private fun updateText() {
        val remaining = endTime - System.currentTimeMillis()
        val hour: Long
        val minute: Long
        val second: Long
        // Once endTime has passed, remaining is zero or negative and every field shows 00.
        if (remaining > 0) {
            // For example, 3,725,000 ms gives 1 hour with 125,000 ms left, then 2 minutes with
            // 5,000 ms left, then 5 seconds, shown as "01 : 02 : 05". Hours have no upper limit.
            hour = remaining / hourMillis
            minute = (remaining - hourMillis * hour) / minuteMillis
            second = (remaining - hourMillis * hour - minuteMillis * minute) / secondMillis
        } else {
            hour = 0L
            minute = 0L
            second = 0L
        }
        text = String.format(Locale.US, "%02d : %02d : %02d", hour, minute, second)
    }
}
