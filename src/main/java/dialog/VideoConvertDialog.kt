package dialog

import android.app.Activity
import android.app.Dialog
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import res.R

/** Progress of converting the picked video before it is edited, with a cancel on back. */
class VideoConvertDialog(activity: Activity, private val listener: OnCancelListener) : Dialog(activity) {

    interface OnCancelListener {
        fun onCancel()
    }

    private val text = TextView(activity).apply { setText(R.string.convertingVideo) }
    private val bar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }

    init {
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
            addView(text)
            addView(bar)
        })
        setCancelable(true)
        setOnCancelListener { listener.onCancel() }
    }

    /** Progress (percent) of item [current] of [total]; [message] replaces the text when given. */
    fun updateProgress(progress: Int, current: Int, total: Int, message: String?) {
        bar.progress = progress
        if (message != null) text.text = message
    }
}
