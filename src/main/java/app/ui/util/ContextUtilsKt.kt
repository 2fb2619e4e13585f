/*
 * Context helpers that build an app-details settings intent, look up a string resource by a name
 * derived at runtime, and show two dialogs. The permission dialog's positive button reuses the
 * settings intent, and its negative button dismisses the dialog and shows a toast.
 */
package app.ui.util

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.fenvaro.assemble.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

fun Context.createAppSettingsIntent(): Intent {
    return Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package", packageName, null)
    ).apply {
        // NEW_TASK lets the intent be started from a non-Activity context, such as the
        // application.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}

fun Context.getLocalizedString(key: String, defaultValue: String): String {
    if (!TextUtils.isEmpty(key)) {
        // Parentheses become underscores to form a resource name, so "smooth(2)" becomes
        // "smooth_2_".
        val name = key
            .replace("(", "_", false)
            .replace(")", "_", false)
        // getIdentifier returns 0 when no string resource has that name; defaultValue is then
        // returned, as it is for an empty key.
        val id = resources.getIdentifier(name, "string", packageName)
        if (id != 0) {
            val config = resources.configuration
            return createConfigurationContext(config).getString(id)
        }
    }
    return defaultValue
}

fun Context.showConfirmDialog(onConfirm: () -> Unit) {
    AlertDialog.Builder(this, R.style.ConfirmDialog)
        .setTitle(R.string.confirm_title)
        .setMessage(R.string.confirm_message)
        .setPositiveButton(android.R.string.ok) { dialog, _ ->
            onConfirm()
            // onConfirm runs before the dialog is dismissed; cancel only dismisses.
            dialog?.dismiss()
        }
        .setNegativeButton(android.R.string.cancel) { dialog, _ ->
            dialog?.dismiss()
        }
        .show()
}

fun Context.showPermissionDialog() {
    MaterialAlertDialogBuilder(this, R.style.PermissionDialog)
        .setTitle(R.string.permission_title)
        .setMessage(R.string.permission_message)
        .setNegativeButton(android.R.string.cancel) { dialog, _ -> onDeniedClick(dialog) }
        .setPositiveButton(R.string.open_settings) { dialog, _ -> onSettingsClick(dialog) }
        .show()
}

private fun Context.onDeniedClick(dialog: DialogInterface) {
    dialog.dismiss()
    Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show()
}

private fun Context.onSettingsClick(dialog: DialogInterface) {
    // Opens this app's details screen in system settings, then closes the dialog.
    startActivity(createAppSettingsIntent())
    dialog.dismiss()
}
