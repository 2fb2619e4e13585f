package auth.biometric

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import app.encryption.R
import java.util.concurrent.Executor

class BiometricAuthViewModel(application: Application) : AndroidViewModel(application) {

    private val app: Application = application

    /**
     * Set together with promptInfo in each prepare call. authenticate() is a no-op until one of
     * them runs.
     */
    private lateinit var biometricPrompt: BiometricPrompt
    private var promptInfo: BiometricPrompt.PromptInfo? = null

    /**
     * Created on first use. Main-thread executor, so callback methods run on the main thread.
     */
    private val mainExecutor: Executor by lazy {
        createMainExecutor()
    }

    private fun createMainExecutor(): Executor = ContextCompat.getMainExecutor(app)

    fun authenticate() {
        promptInfo?.let {
            biometricPrompt.authenticate(it)
        }
    }

    fun getExecutor(): Executor = mainExecutor

    fun prepareForActivity(
        activity: AppCompatActivity,
        title: String = activity.getString(R.string.biometric_title),
        subtitle: String? = null,
        description: String? = null,
        negativeButtonText: String = activity.getString(android.R.string.cancel),
        callback: BiometricPrompt.AuthenticationCallback
    ) {
        // Each prepare call replaces the prompt and its info, so the last caller's callback wins.
        biometricPrompt = BiometricPrompt(activity, getExecutor(), callback)
        // The builder needs non-empty negative button text because no device-credential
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
        // Same as the activity variant, but bound to the fragment's lifecycle.
        biometricPrompt = BiometricPrompt(fragment, getExecutor(), callback)
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setSubtitle(subtitle)
            .setDescription(description)
            .setNegativeButtonText(negativeButtonText)
            .build()
    }

}
