package dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.fenvaro.assemble.R

/** Asks before leaving the editor; the edits are lost. "Exit" hands the dialog to [onExit]. */
object ExitConfirmDialog {
    fun show(activity: Activity, onExit: (AlertDialog) -> Unit) {
        lateinit var dialog: AlertDialog
        dialog = AlertDialog.Builder(activity)
            .setMessage(R.string.slideshow_exit_confirm)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.slideshow_exit) { _, _ -> onExit(dialog) }
            .create()
        dialog.show()
    }
}
