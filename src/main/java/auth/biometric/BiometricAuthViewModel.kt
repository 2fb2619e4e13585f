/*
 * Holds one biometric prompt and its dialog settings in a view model, so they outlive a single
 * screen. A caller first runs prepareForActivity or prepareForFragment, which builds both and ties
 * them to the owner's lifecycle, then calls authenticate to show the dialog. When that owner is
 * destroyed, releaseOnDestroy clears the shared prompt and settings unless a newer prepare has
 * replaced them.
 */
package auth.biometric

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.encryption.R
import java.util.concurrent.Executor

class BiometricAuthViewModel(application: Application) : AndroidViewModel(application) {

    private val app: Application = application

    private var biometricPrompt: BiometricPrompt? = null
    private var promptInfo: BiometricPrompt.PromptInfo? = null

    /**
     * Built on first use, and then shared by every prompt this view model creates, so
     * authentication callbacks run on the main thread.
     */
    private val mainExecutor: Executor by lazy {
        createMainExecutor()
    }

    private fun createMainExecutor(): Executor = ContextCompat.getMainExecutor(app)

    /**
     * Does nothing until a prepare method has run, or after the owner's destroy has cleared the
     * prompt.
     */
    fun authenticate() {
        promptInfo?.let {
            biometricPrompt?.authenticate(it)
        }
    }

    fun getExecutor(): Executor = mainExecutor

    private fun releaseOnDestroy(owner: LifecycleOwner, prompt: BiometricPrompt) {
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // The identity check stops an older owner's destroy from wiping a prompt that a
                // later prepare made for a newer owner.
                if (biometricPrompt === prompt) {
                    biometricPrompt = null
                    promptInfo = null
                }
            }
        })
    }

    fun prepareForActivity(
        activity: AppCompatActivity,
        title: String = activity.getString(R.string.biometric_title),
        subtitle: String? = null,
        description: String? = null,
        negativeButtonText: String = activity.getString(android.R.string.cancel),
        callback: BiometricPrompt.AuthenticationCallback
    ) {
        val prompt = BiometricPrompt(activity, getExecutor(), callback)
        biometricPrompt = prompt
        releaseOnDestroy(activity, prompt)
        // build() needs a non-empty negative button text here, because no device credential
        // authenticator is allowed.
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setSubtitle(subtitle)
            .setDescription(description)
            .setNegativeButtonText(negativeButtonText)
            .build()
    }

    fun prepareForFragment(
        fragment: Fragment,
        title: String = fragment.getString(R.string.biometric_title),
        subtitle: String? = null,
        description: String? = null,
        negativeButtonText: String = fragment.getString(android.R.string.cancel),
        callback: BiometricPrompt.AuthenticationCallback
    ) {
        // Same steps as prepareForActivity, but the prompt and its cleanup are bound to the
        // fragment's lifecycle.
        val prompt = BiometricPrompt(fragment, getExecutor(), callback)
        biometricPrompt = prompt
        releaseOnDestroy(fragment, prompt)
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setSubtitle(subtitle)
            .setDescription(description)
            .setNegativeButtonText(negativeButtonText)
            .build()
    }

}
