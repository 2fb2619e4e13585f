/*
 * Shows a full-height bottom-sheet sign-in dialog with a loading overlay, an agreement line
 * holding two tappable spans, a cancel button and a sign-in button. onAttach takes the
 * LoginProvider from the Hilt application entry point, so it is ready before onViewCreated reads
 * it. Tapping sign-in runs login, which locks the dialog and collects results from the
 * fragment-scoped UserRoleViewModel. Success resets the activity-shared CheckInViewModel and
 * dismisses the dialog, while failure shows a toast and passes the message on. Flags from
 * newInstance arrive through arguments, and onStart sizes the sheet every time the dialog starts.
 */
package com.fenvaro.camera.subscribe.ui

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.account.LoginProvider
import app.account.UserRoleViewModel
import app.aiimage2.UserRoleComponent
import app.checkin.BaseDialogFragment
import app.checkin.CheckInStrings
import app.checkin.CheckInViewModel
import app.checkin.DialogThemes
import com.fenvaro.camera.subscribe.ui.databinding.FragmentDialogSignInGoogleBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.launch

class SignInGoogleDialogFragment : BaseDialogFragment() {
    /**
     * Holds a value only between onCreateView and onDestroyView, so reading binding outside that
     * window throws a NullPointerException.
     */
    private var _binding: FragmentDialogSignInGoogleBinding? = null
    private val binding get() = _binding!!

    /**
     * Scoped to this fragment, so each new dialog instance gets its own role request state.
     */
    private val userRoleViewModel by viewModels<UserRoleViewModel>()
    /**
     * Taken from the application's component when the sheet is attached.
     */
    lateinit var subscribeCallback: LoginProvider

    /**
     * Shared with the host activity, so reset and showError are seen outside this dialog.
     */
    private val signInGoogleViewModel: CheckInViewModel by activityViewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        subscribeCallback = EntryPointAccessors.fromApplication(context, UserRoleComponent::class.java)
            .getLoginProvider()
    }

    override fun getTheme(): Int {
        return DialogThemes.SIGN_IN
    }

    /**
     * Undoes loadingState, so back presses and outside taps can close the dialog again.
     */
    private fun cancelLoading() {
        dialog?.setCancelable(true)
        binding.loginLoading.visibility = View.GONE
    }

    private fun loadingState() {
        // Stops the dialog from being cancelled while a sign-in request is running.
        dialog?.setCancelable(false)
        binding.loginLoading.visibility = View.VISIBLE
    }

    private fun login() {
        loadingState()
        // Runs in the view lifecycle scope, so collection ends when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // Collects only while the fragment lifecycle is at least CREATED, and clears the
            // overlay before handling each emitted result.
            userRoleViewModel.getUserRoles(requireActivity()).flowWithLifecycle(lifecycle, Lifecycle.State.CREATED)
                .collect { result ->
                    cancelLoading()
                    if (result.isSuccess) {
                        signInGoogleViewModel.reset()
                        dismiss()
                    } else {
                        // Falls back to this text when there is no exception or the exception has
                        // no message.
                        val errorMsg = result.exceptionOrNull()?.message ?: "Unknown Error"
                        Toast.makeText(requireContext(), "登錄失敗:$errorMsg", Toast.LENGTH_SHORT).show()
                        signInGoogleViewModel.showError(errorMsg)
                    }
                }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDialogSignInGoogleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment holds no views after its view is destroyed.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Stretch the bottom sheet to the full screen height
        dialog?.let {
            val bottomSheet = it.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let {
                val layoutParams = it.layoutParams
                // Sets the sheet height to the full screen height in pixels, for example 2400 on a
                // 2400-pixel-tall display.
                layoutParams.height = resources.displayMetrics.heightPixels
                it.layoutParams = layoutParams

                val behavior = BottomSheetBehavior.from(bottomSheet)
                // With the peek height equal to the screen height and collapsing skipped, the
                // sheet opens fully expanded.
                behavior.setPeekHeight(resources.displayMetrics.heightPixels)
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                behavior.setSkipCollapsed(true)
                behavior.setFitToContents(true)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The loading overlay swallows all touches while visible
        binding.loginLoading.setOnTouchListener { _, _ -> true }

        // Both flags default to false when the fragment has no arguments.
        val isSkipFinish = arguments?.getBoolean(IS_SKIP_FINISH) ?: false
        val isScrim = arguments?.getBoolean(IS_SCRIM, false) ?: false
        if (isScrim) {
            // Pads the root view by the system bar insets and returns the insets unconsumed, so
            // child views still receive them.
            ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
                val sysBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(0, sysBarInsets.top, 0, sysBarInsets.bottom)
                insets
            }
        }

        val appLabel = requireContext().packageManager.getApplicationLabel(requireContext().applicationInfo).toString()
        binding.appLabelTv.text = appLabel
        binding.descTv.setText(subscribeCallback.getId())

        val termText = getString(CheckInStrings.TERMS_OF_SERVICE)
        val privacyText = getString(CheckInStrings.PRIVACY_POLICY)

        // Both link texts must appear in the formatted string, because indexOf returns -1 for a
        // missing text and setSpan then throws.
        val agreementText = getString(CheckInStrings.AGREEMENT_FORMAT, termText, privacyText)

        val linkSpannableString = SpannableString(agreementText)


        val termStart = agreementText.indexOf(termText)

        // The span covers the first occurrence of the terms text, and tapping it calls initialize
        // on the provider.
        linkSpannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                subscribeCallback.initialize(requireContext())
            }

            override fun updateDrawState(ds: TextPaint) {
                // Draws the link black with no underline, so it looks like the text around it.
                ds.color = Color.BLACK
                ds.isUnderlineText = false
            }
        }, termStart, termStart + termText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val privacyStart = agreementText.indexOf(privacyText)

        linkSpannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                subscribeCallback.initialize(requireContext())
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.BLACK
                ds.isUnderlineText = false
            }
        }, privacyStart, privacyStart + privacyText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.agreementTv.text = linkSpannableString
        // LinkMovementMethod is needed for the ClickableSpans to receive taps, and the transparent
        // highlight hides the pressed colour.
        binding.agreementTv.movementMethod = LinkMovementMethod.getInstance()
        binding.agreementTv.highlightColor = Color.TRANSPARENT

        binding.cancelLayout.setOnClickListener {
            // When isSkipFinish is true, cancelling closes the whole host activity rather than
            // only this dialog.
            if (isSkipFinish) {
                requireActivity().finish()
            } else {
                dismiss()
            }
        }
        binding.googleLoginLayout.setOnClickListener {
            login()
        }
    }

    companion object {
        private const val IS_SCRIM = "is_scrim"
        private const val IS_SKIP_FINISH = "is_skip_finish"
        const val DIALOG_TAG = "SignInGoogleDialog"

        @JvmStatic
        fun newInstance(isSkipFinish: Boolean = false, isScrim: Boolean = false): SignInGoogleDialogFragment {
            return SignInGoogleDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(IS_SKIP_FINISH, isSkipFinish)
                    putBoolean(IS_SCRIM, isScrim)
                }
            }
        }
    }
}
