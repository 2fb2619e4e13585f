/*
 * Shows a percentage and a tip line from the dialog_progress layout, on a transparent window
 * background that isn't cancelled by outside touches.
 */
package app.audio

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.fenvaro.assemble.R

class ProgressDialog(context: Context) : Dialog(context) {

    private lateinit var progressText: AppCompatTextView
    private lateinit var tipsText: AppCompatTextView

    /**
     * Needs onCreate to have run, since the text views are bound there; progress 42 shows as
     * "42%".
     */
    fun setProgress(progress: Int) {
        val formattedProgress = String.format("%s", "$progress%")
        progressText.text = formattedProgress
    }

    fun setTips(value: String) {
        tipsText.text = value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_progress)
        // Bound here, so setTips also fails if called before onCreate.
        progressText = findViewById<AppCompatTextView>(R.id.tvProgress)
        tipsText = findViewById<AppCompatTextView>(R.id.tvTips)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCanceledOnTouchOutside(false)
    }
}
