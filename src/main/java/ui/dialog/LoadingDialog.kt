/*
 * Shows a non-cancelable loading dialog whose circular bar is animated from 0 to 100 over the
 * given duration. A cancel text closes the dialog, and an optional listener is notified after each
 * dismiss.
 */
package ui.dialog

import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.callback.LayoutIds
import app.callback.ViewIds
import com.faceunity.fu_ui.widget.custom.CircleNumberProgressBar
import ui.dialog.BaseDialog.DismissListener

class LoadingDialog(private val duration: Long) : BaseDialog() {
    private var dismissListener: DismissListener? = null
    override fun onCreateContentView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = inflater.inflate(LayoutIds.loadingDialog, parent, false)
        val tvCancel = view.findViewById<View>(ViewIds.cancelText) as TextView
        val circleNumberProgressBar = view.findViewById<View>(ViewIds.progressBar) as CircleNumberProgressBar
        tvCancel.setOnClickListener { dismiss() }
        isCancelable = false
        // The duration is in milliseconds. With 2000, the bar passes 50 at about one second and
        // reaches 100 at two seconds.
        val valueAnimator = ValueAnimator.ofInt(0, 100).setDuration(duration)
        valueAnimator.addUpdateListener { animation: ValueAnimator ->
            circleNumberProgressBar.setProgress(
                animation.animatedValue
                        as Int
            )
        }
        valueAnimator.start()
        return view
    }

    fun setDismissListener(listener: DismissListener) {
        dismissListener = listener
    }

    /**
     * The listener runs after the base dismiss, both for the cancel text and for any other caller
     * of dismiss.
     */
    override fun dismiss() {
        super.dismiss()
        dismissListener?.onDismiss()
    }
}
