/*
 * Builds the detail screen's AlertDialogs: delete with an optional recycle-bin checkbox, plain
 * OK/cancel confirmations for private and restore, and rename with an edit box. Each dialog
 * reports only through its callback, which runs only from the positive button. Cancel has a null
 * listener and just dismisses.
 */
package helper

import android.content.Context
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import fenvaro.gallery.data.structure.bean.MediaItem
import galleryui.R
import java.io.File

/** The detail screen's confirm dialogs. */
object DialogHelper {
    /** With showRecycleCheck the user may keep the file in the recycle bin (checked by default). */
    @JvmStatic
    fun showDeleteDialog(context: Context, showRecycleCheck: Boolean, onConfirm: (Boolean) -> Unit) {
        // The checkbox is built even when it is not shown; in that case its state is ignored.
        val check = CheckBox(context).apply {
            setText(R.string.move_to_recycle_bin)
            isChecked = true
        }
        // The callback gets true only when the box was shown and left checked; without the box the
        // answer is always false.
        AlertDialog.Builder(context)
            .setMessage(R.string.delete_confirm)
            .apply { if (showRecycleCheck) setView(check) }
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.delete) { _, _ -> onConfirm(showRecycleCheck && check.isChecked) }
            .show()
    }

    @JvmStatic
    fun showPrivateDialog(context: Context, onConfirm: () -> Unit) = confirm(context, R.string.private_confirm, onConfirm)

    @JvmStatic
    fun showRestoreDialog(context: Context, onConfirm: () -> Unit) = confirm(context, R.string.restore_confirm, onConfirm)

    /**
     * Shared by the private and restore dialogs, which differ only in their message.
     */
    private fun confirm(context: Context, message: Int, onConfirm: () -> Unit) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
            .show()
    }

    /** The new name keeps the extension; the callback gets the name and the file's new path. */
    @JvmStatic
    fun showRenameDialog(context: Context, item: MediaItem, onRename: (String, String) -> Unit) {
        val file = File(item.getDataPath())
        // The dot stays with the extension, and a file without one gets an empty suffix. For
        // example, "a.jpg" splits into "a" and ".jpg".
        val extension = file.extension.let { if (it.isEmpty()) "" else ".$it" }
        // Only the base name is editable, so the extension cannot be changed here.
        val input = EditText(context).apply { setText(file.nameWithoutExtension) }
        AlertDialog.Builder(context)
            .setTitle(R.string.rename)
            .setView(input)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val name = input.text.toString().trim()
                // A blank or unchanged name does nothing, and the dialog just closes. Because of
                // trimming, " a " typed for "a.jpg" counts as unchanged.
                if (name.isNotEmpty() && name + extension != file.name) {
                    // The new path is in the same folder. No file is renamed here; only the
                    // callback is told the name and path.
                    onRename(name + extension, File(file.parentFile, name + extension).path)
                }
            }
            .show()
    }
}
