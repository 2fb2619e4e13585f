/*
 * Shows a bottom-anchored, full-screen dialog that offers a subscribe choice and a watch-ad
 * choice, with an optional message above them. The caller passes both callbacks and a string
 * resource to showDialog before the dialog is shown. onCreateView then sizes the window, applies
 * the immersive styling from setupWindowStyle and binds the buttons. Only the message resource is
 * saved across recreation, so each click handler checks that its callback was set before calling
 * it, and every button dismisses the dialog.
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
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.callback.ColorIds
import callback.Callback
import compat.WindowLayoutHelper
import databinding.AdOrSubscribeDialogBinding

private const val KEY_MESSAGE_RES = "message_res"

class AdOrSubscribeDialog : DialogFragment() {
    private lateinit var binding: AdOrSubscribeDialogBinding
    private lateinit var subscriptionCallback: Callback
    private lateinit var watchAdCallback: Callback
    private var messageRes: Int = 0

    /**
     * Hides the status and navigation bars in immersive mode and paints the navigation bar in the
     * dialog background colour. Because dialog and the colour lookup use !!, this needs an
     * attached fragment with a created dialog, which is the case when onCreateView calls it.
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
                this@AdOrSubscribeDialog.context?.resources?.getColor(ColorIds.dialogBackground, null)!!
            // Only on API 28 and above, the layout mode is applied to the window's attributes,
            // which are then assigned back so the window takes the change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val attributes = attributes
                WindowLayoutHelper.applyLayoutMode(attributes, 1)
                this.attributes = attributes
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the message comes from the bundle; 0 means no message was given.
        if (savedInstanceState != null) {
            messageRes = savedInstanceState.getInt(KEY_MESSAGE_RES, 0)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_MESSAGE_RES, messageRes)
    }

    fun showDialog(
        manager: FragmentManager,
        tag: String?,
        subscriptionCallback: Callback,
        watchAdCallback: Callback,
        @StringRes messageRes: Int
    ) {
        this.subscriptionCallback = subscriptionCallback
        this.watchAdCallback = watchAdCallback
        this.messageRes = messageRes
        show(manager, tag)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.apply {
            // A window feature has to be requested before the dialog gets its content, so this
            // runs first in onCreateView.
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
        }
        setupWindowStyle()
        binding = AdOrSubscribeDialogBinding.inflate(inflater, container, false)
        // When messageRes is 0 the text view is hidden; any other value is resolved with getString
        // and shown.
        if (messageRes == 0) {
            binding.messageText.visibility = View.GONE
        } else {
            binding.messageText.visibility = View.VISIBLE
            binding.messageText.text = getString(messageRes)
        }
        // A tap anywhere on the root view dismisses the dialog without running either callback.
        binding.root.setOnClickListener { dismiss() }
        binding.closeButton.setOnClickListener { dismiss() }
        binding.subscribeButton.apply {
            setOnClickListener {
                // After recreation the callbacks are never assigned, so this check skips the call
                // instead of reading an unset lateinit, and the dialog still closes.
                if (::subscriptionCallback.isInitialized) subscriptionCallback.invoke()
                dismiss()
            }
        }
        binding.watchAdButton.setOnClickListener {
            if (::watchAdCallback.isInitialized) watchAdCallback.invoke()
            dismiss()
        }
        return binding.root
    }
}
