/*
 * Shows a one-button sheet as a dialog. show inflates the layout and creates the dialog with a
 * transparent background. Taps on both the root view and the action button go through handleClick.
 * When the dialog shows, onDialogShow stretches its window across the top of the screen. The
 * caller's onClick receives only the tapped view's id.
 */
package slideshow.editor.ui

import databinding.ActionSheetBinding
import kh.b_2

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog

import res.StringIds
import res.StyleIds

object ActionSheet {

    private fun handleClick(
        binding: ActionSheetBinding,
        dialog: AlertDialog,
        onClick: (viewId: Int) -> Unit,
        view: View
    ) {
        // A tap on the root view closes the sheet without calling onClick. Any other view (here
        // only actionButton) reports its id first and then dismisses, so the callback runs while
        // the dialog is still open.
        if (view == binding.root) {
            dialog.dismiss()
        } else {
            onClick(view.id)
            dialog.dismiss()
        }
    }

    private fun onDialogShow(dialog: AlertDialog, di: DialogInterface) {
        dialog.setCanceledOnTouchOutside(true)
        // The window attributes are changed when the dialog shows and then written back, so the
        // sheet spans the full width, takes its content's height and anchors at the top-left.
        dialog.window?.let {
            val wl = it.attributes
            wl.gravity = Gravity.START or Gravity.TOP
            wl.width = WindowManager.LayoutParams.MATCH_PARENT
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = wl
        }
    }

    fun show(context: Context, onClick: (viewId: Int) -> Unit) {
        val binding = ActionSheetBinding.inflate(LayoutInflater.from(context), null, false)
        val dialog = b_2(
            context,
            StyleIds.actionSheetDialogStyle
        )
            .setView(binding.root)
            .u(ColorDrawable(Color.TRANSPARENT))
            .y(0)
            .v(0)
            .x(0)
            .w(0)
            .create()

        val listener = View.OnClickListener { view ->
            handleClick(binding, dialog, onClick, view)
        }
        binding.root.setOnClickListener(listener)
        binding.actionButton.setOnClickListener(listener)
        binding.actionButton.setText(StringIds.actionText)

        dialog.setOnShowListener { di ->
            onDialogShow(dialog, di)
        }

        dialog.show()
    }
}
