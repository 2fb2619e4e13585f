/*
 * Builds a confirm dialog for applying saved makeup, shows it, and ties it to the lifecycle so
 * that destruction dismisses it.
 */
package dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.fenvaro.assemble.R

/** Asks whether to put a saved makeup on; "Apply" runs [onApply]. Closes with [lifecycle]'s owner. */
object MakeupDialogs {
    fun show(context: Context, lifecycle: Lifecycle, onApply: () -> Unit) {
        val dialog = AlertDialog.Builder(context)
            .setMessage(R.string.makeup_apply_saved)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.makeup_apply) { _, _ -> onApply() }
            .create()
        // Dismissing on destroy keeps the dialog from staying attached to the window of an owner
        // that is gone.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) = dialog.dismiss()
        })
        dialog.show()
    }
}
