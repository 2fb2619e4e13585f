package lock

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricPrompt
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.viewModels
import app.encryption.R
import app.passcode.verify.PasswordVerifyFragment
import auth.biometric.BiometricAuthViewModel

/**
 * The unlock dialog: holds the PIN pad (PasswordVerifyFragment) and the fingerprint prompt its
 * fingerprint key opens. The pad's "Authentication" result, and a fingerprint success, go on to the
 * fragment manager that shows this dialog; the pad's "dismiss" (forgot password) closes it.
 */
class LayoutConfig : DialogFragment() {
    // Shared with the PIN pad, which reads it through requireParentFragment().
    private val viewModel: BiometricAuthViewModel by viewModels()
    private var closeListener: ((DialogInterface) -> Unit)? = null

    fun setOnCloseListener(listener: (DialogInterface) -> Unit) {
        closeListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.EncryptionTheme)
        viewModel.prepareForFragment(this, callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                parentFragmentManager.setFragmentResult("Authentication", bundleOf("result" to "success"))
            }
        })
        childFragmentManager.setFragmentResultListener("Authentication", this) { key, bundle ->
            parentFragmentManager.setFragmentResult(key, bundle)
        }
        childFragmentManager.setFragmentResultListener("dismiss", this) { _, _ -> dismiss() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentContainerView(requireContext()).apply { id = R.id.lock_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.lock_container, PasswordVerifyFragment()).commit()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        closeListener?.invoke(dialog)
    }
}
