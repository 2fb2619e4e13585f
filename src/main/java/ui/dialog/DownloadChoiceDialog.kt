/*
 * Shows a non-cancelable, bottom-anchored full-screen dialog with a single button and an all
 * button, and reports the choice through one of two callbacks. showDialog stores both callbacks
 * and then shows the fragment. onCreateView sizes and styles the window, turns off cancellation
 * and wires the buttons. The callbacks are not saved in any bundle, so after recreation a button
 * press only dismisses the dialog.
 */
package ui.dialog

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.callback.ColorIds
import callback.Callback
import compat.WindowLayoutHelper
import databinding.DownloadChoiceDialogBinding

class DownloadChoiceDialog : DialogFragment() {
    private lateinit var binding: DownloadChoiceDialogBinding
    private lateinit var singleCallback: Callback
    private lateinit var allCallback: Callback

    /**
     * Applies the same immersive styling and navigation-bar colour as the other bottom dialogs.
     * The !! on dialog and on the colour lookup mean this needs an attached fragment with a
     * created dialog.
     */
    private fun setupWindowStyle() {
        dialog!!.window?.apply {
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

                    )
            setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            navigationBarColor =
                this@DownloadChoiceDialog.context?.resources?.getColor(ColorIds.dialogBackground, null)!!
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val attributes = attributes
                WindowLayoutHelper.applyLayoutMode(attributes, 1)
                this.attributes = attributes
            }
        }
    }

    /**
     * The callbacks are read only when a button is clicked, so they must be assigned here before
     * show.
     */
    fun showDialog(
        manager: FragmentManager,
        tag: String?,
        singleCallback: Callback,
        allCallback: Callback
    ) {
        this.singleCallback = singleCallback
        this.allCallback = allCallback
        show(manager, tag)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.apply {
            requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY)
            dialog!!.window!!.apply {
                decorView.setPadding(0, 0, 0, 0)
                val attributes = attributes
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
                setAttributes(attributes)
            }
            window?.setGravity(Gravity.BOTTOM)
            window?.setBackgroundDrawableResource(ColorIds.dialogBackground)
            // Back presses and outside taps cannot close the dialog, so the user has to choose a
            // button or the close button, and each of these dismisses it.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
        setupWindowStyle()
        binding = DownloadChoiceDialogBinding.inflate(inflater, container, false)
        binding.closeButton.setOnClickListener { dismiss() }
        binding.singleButton.apply {
            setOnClickListener {
                // This guard avoids reading an unset lateinit after recreation; the dismiss still
                // runs.
                if (::singleCallback.isInitialized) singleCallback.invoke()
                dismiss()
            }
        }
        binding.allButton.setOnClickListener {
            if (::allCallback.isInitialized) allCallback.invoke()
            dismiss()
        }
        return binding.root
    }
}
