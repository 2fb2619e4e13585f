/*
 * Shows a share dialog with a transparent, inset-free background, whose window is stretched to
 * full width and pinned to the top-start corner once shown. A single listener covers both the
 * dialog root and its action button. Tapping the root only closes the dialog, while the button
 * reports its view id to the caller's callback and then closes it.
 */
package app.audio

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import databinding.ShareDialogBinding
import dialog.MaterialDialogBuilder
import res.StringRes
import res.StyleRes

object DialogHelper {

    fun show(
        context: Context,
        onClick: (Int) -> Unit
    ) {
        // Assigned before the click listener below is created, so the listener always dismisses
        // this dialog.
        var dialog: AlertDialog

        val binding = ShareDialogBinding.inflate(LayoutInflater.from(context), null, false)

        dialog =
            MaterialDialogBuilder(context, StyleRes.shareDialogTheme).setView(binding.root)
                .setBackground(ColorDrawable(Color.TRANSPARENT)).setBackgroundInsetBottom(0)
                .setBackgroundInsetStart(0).setBackgroundInsetEnd(0).setBackgroundInsetTop(0).create()
        val clickListener = View.OnClickListener { v ->
            onButtonClick(binding, dialog, onClick, v)
        }

        binding.root.setOnClickListener(clickListener)
        binding.actionButton.setOnClickListener(clickListener)

        binding.actionButton.setText(StringRes.shareDialogButton)

        // Outside-touch cancelling and the window layout are applied when the dialog is shown.
        dialog.setOnShowListener { onShowDialog(dialog, it) }
        dialog.show()
    }

    private fun onShowDialog(
        dialog: AlertDialog,
        it: DialogInterface?
    ) {
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        if (window != null) {
            val layoutParams: WindowManager.LayoutParams = window.attributes
            layoutParams.gravity = Gravity.START or Gravity.TOP
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }
    }

    private fun onButtonClick(
        binding: ShareDialogBinding,
        dialog: AlertDialog,
        onClick: (Int) -> Unit,
        view: View
    ) {
        // A tap on the root only closes the dialog
        if (view == binding.root) {
            dialog.dismiss()
            return
        }
        // The callback runs before dismissal and receives the tapped view's id.
        onClick(view.id)
        dialog.dismiss()
    }
}
