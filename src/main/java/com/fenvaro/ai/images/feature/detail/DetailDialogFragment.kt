/*
 * Shows a dialog with one button over a content frame and shares the activity's DetailViewModel.
 * The companion show stores a continue_event flag in the fragment arguments, and onCreate reads it
 * back. A click on the button forwards PickTipsContinue to the view model only when that flag is
 * set. A click on either the button or the frame dismisses the dialog.
 */
package com.fenvaro.ai.images.feature.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import ui.binding.ButtonFrameBinding
import res.Styles

class DetailDialogFragment : DialogFragment(), View.OnClickListener {

    private lateinit var binding: ButtonFrameBinding

    // Shared with the hosting activity
    private val viewModel: DetailViewModel by activityViewModels()

    /**
     * Read from the arguments in onCreate, so it is restored when the fragment is recreated; it
     * stays false when no arguments are set.
     */
    private var continueEvent: Boolean = false

    override fun onClick(view: View) {
        if (view.id == binding.button.id) {
            // Only a dialog opened with continueEvent true reports the choice, and the dialog
            // closes either way.
            if (continueEvent) {
                viewModel.handleIntent(DetailAction.PickTipsContinue)
            }
            this.dismiss()
        } else {
            this.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, Styles.dialogTheme)
        arguments?.let {
            // This key must match the one written in show.
            continueEvent = it.getBoolean("continue_event", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ButtonFrameBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pads the root by the bottom system-bar inset so the button sits clear of the navigation
        // bar; the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(0, 0, 0, systemInsets.bottom)
            insets
        }
        binding.button.setOnClickListener(this)
        // A tap on the frame outside the button dismisses the dialog without sending any action.
        binding.contentFrame.setOnClickListener(this)
    }

    companion object {
        val TAG :String?  = DetailDialogFragment::class.java.canonicalName

        /**
         * Use this rather than the constructor so that the flag reaches onCreate through the
         * arguments bundle.
         */
        fun show(fragmentManager: FragmentManager, continueEvent: Boolean) {
            val dialogFragment = DetailDialogFragment()
            val args = Bundle()
            args.putBoolean("continue_event", continueEvent)
            dialogFragment.arguments = args
            dialogFragment.show(fragmentManager, TAG)
        }
    }
}
