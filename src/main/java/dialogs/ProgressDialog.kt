/*
 * Non-cancelable conversion progress dialog: the layout is set in onCreate, updateProgress
 * rewrites one text line, and the cancel button calls back, then dismisses.
 */
package dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.fenvaro.assemble.R

/** The video conversion progress: "current/total progress% (duration)", with a cancel button. */
class ProgressDialog(activity: Activity, private val callback: CancelCallback) : Dialog(activity) {
    fun interface CancelCallback {
        fun onCancel()
    }

    /**
     * Null until onCreate runs, so updates made before the dialog is first shown are dropped.
     */
    private var text: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_convert_progress)
        setCancelable(false)
        text = findViewById(R.id.convertProgressText)
        findViewById<Button>(R.id.convertCancelButton).setOnClickListener {
            callback.onCancel()
            dismiss()
        }
    }

    fun updateProgress(current: Int, total: Int, progress: Int, duration: String) {
        // For example 2, 5, 40 and "00:12" give "2/5  40%  00:12".
        text?.text = "$current/$total  $progress%  $duration"
    }
}
