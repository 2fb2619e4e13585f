/*
 * Guards entry to protected screens behind the app lock managed by AppLockManager. If no unlock
 * method exists, callers are sent to the registration screen instead. Otherwise a biometric prompt
 * is tried first when fingerprint is available, and the pattern or PIN dialog (LayoutConfig) is
 * shown either directly or after a prompt error. The dialog reports back through a fragment result
 * under the key "Authentication", and only the value "success" moves on.
 */
package app.encryption

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import notes.applock.AppLockManager
import androidx.biometric.BiometricPrompt
import biometric.BiometricPromptHelper
import com.fenvaro.notes.encryption.ui.activity.AppLockActivity
import com.fenvaro.notes.encryption.ui.activity.EncryptionRegisterActivity
import com.fenvaro.notes.encryption.ui.activity.EncryptionSettingsActivity
import com.fenvaro.notes.encryption.ui.activity.SendVerifyEmailActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lock.LayoutConfig

/**
 * Singleton, so pendingAuth and the lock-screen list are shared by every caller in the process.
 */
object EncryptionGate {

    // The lock screens themselves: the lock does not cover them and they keep their windows unsecured.
    private val activityClasses = mutableListOf<Class<*>>(AppLockActivity::class.java, SendVerifyEmailActivity::class.java)

    // Biometric prompt in progress; cleared once it reports a result
    private var pendingAuth: BiometricPromptHelper? = null

    fun initSecurity(application: Application) {
        AppLockManager.init(application)
    }

    /**
     * True when at least one unlock method is set up; openSettings and launchWithAuth both branch
     * on this first.
     */
    fun isEncryptionEnabled(): Boolean = AppLockManager.hasAnyUnlockMethod()

    /**
     * Matches the exact runtime class, so subclasses of the listed lock screens are not counted.
     */
    fun isRegisteredActivity(activity: Activity): Boolean {
        return activityClasses.contains(activity.javaClass)
    }

    /**
     * Opens encryption settings after an unlock, or the registration screen when no unlock method
     * exists yet; the only outcome is a started activity.
     */
    fun openSettings(activity: AppCompatActivity) {
        if (isEncryptionEnabled()) {
            // Fingerprint is tried first. If the prompt ends in an error, pattern or PIN is offered
            // only when one of them is enabled; otherwise nothing more happens. A finger that does
            // not match leaves the prompt open for another try.
            if (AppLockManager.isFingerprintUnlockAvailable()) {
                val helper = BiometricPromptHelper(activity, object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        super.onAuthenticationError(errorCode, errString)
                        if (AppLockManager.isPatternUnlockEnabled || AppLockManager.isPinUnlockEnabled) {
                            showAuthDialog(activity)
                        }
                        pendingAuth = null
                    }

                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        super.onAuthenticationSucceeded(result)
                        activity.startActivity(Intent(activity, EncryptionSettingsActivity::class.java))
                        pendingAuth = null
                    }
                })
                helper.authenticate()
                // Stored after authenticate() so the helper stays referenced until one of its
                // callbacks sets this back to null.
                pendingAuth = helper
            } else {
                showAuthDialog(activity)
            }
        } else {
            activity.startActivity(Intent(activity, EncryptionRegisterActivity::class.java))
        }
    }

    /**
     * Unlike authenticateWithDialog, closing this dialog without success runs nothing, so the
     * settings screen is simply not opened.
     */
    private fun showAuthDialog(activity: AppCompatActivity) {
        val dialog = LayoutConfig()
        dialog.show(activity.supportFragmentManager, LayoutConfig::class.java.name)
        // FragmentManager keeps one listener per key, so this replaces any earlier
        // "Authentication" listener; it is tied to the activity's lifecycle.
        activity.supportFragmentManager.setFragmentResultListener("Authentication", activity) { _, bundle ->
            val result = bundle.getString("result")
            if (result == "success") {
                dialog.dismiss()
                activity.lifecycleScope.launch {
                    // The launch waits 100 ms after dismissal and runs in lifecycleScope, so it is
                    // cancelled if the activity is destroyed first.
                    delay(100)
                    activity.startActivity(Intent(activity, EncryptionSettingsActivity::class.java))
                }
            }
        }
    }

    /**
     * Runs successCallback once the user unlocks. With no unlock method, registration opens:
     * through launcher when given, whose Boolean picks success (true) or fallback (false); without
     * a launcher neither callback runs.
     */
    fun launchWithAuth(
        activity: AppCompatActivity,
        launcher: ((Intent, (Boolean) -> Unit) -> Unit)? = null,
        fallbackCallback: (() -> Unit)? = null,
        successCallback: () -> Unit
    ) {
        // Fallback runs when the biometric prompt ends in an error and no pattern or PIN is
        // enabled. Otherwise the dialog path decides which callback runs. A finger that does not
        // match leaves the prompt open for another try.
        if (isEncryptionEnabled()) {
            if (AppLockManager.isFingerprintUnlockAvailable()) {
                val helper = BiometricPromptHelper(activity, object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        super.onAuthenticationError(errorCode, errString)
                        if (AppLockManager.isPatternUnlockEnabled || AppLockManager.isPinUnlockEnabled) {
                            authenticateWithDialog(activity, successCallback, fallbackCallback)
                        } else {
                            fallbackCallback?.invoke()
                        }
                        pendingAuth = null
                    }

                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        super.onAuthenticationSucceeded(result)
                        successCallback.invoke()
                        pendingAuth = null
                    }
                })
                helper.authenticate()
                pendingAuth = helper
            } else {
                authenticateWithDialog(activity, successCallback, fallbackCallback)
            }
        } else {
            val intent = Intent(activity, EncryptionRegisterActivity::class.java)
            intent.putExtra("register_callback", "register_callback_other")
            if (launcher != null) {
                launcher.invoke(intent) { result: Boolean ->
                    invokeCallbacks(successCallback, fallbackCallback, result)
                }
            } else {
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Shows the pattern or PIN dialog; success runs successCallback after 100 ms, and closing
     * without success runs fallbackCallback when one is given.
     */
    private fun authenticateWithDialog(
        activity: AppCompatActivity,
        successCallback: () -> Unit,
        fallbackCallback: (() -> Unit)?
    ) {
        // Captured by both listeners below, so the close listener knows whether the dialog ended
        // in an unlock.
        var succeeded = false
        val dialog = LayoutConfig()
        dialog.show(activity.supportFragmentManager, LayoutConfig::class.java.name)
        // Runs the fallback when the dialog closes without a successful unlock
        dialog.setOnCloseListener { _ ->
            if (!succeeded && fallbackCallback != null) {
                fallbackCallback.invoke()
            }
        }
        activity.supportFragmentManager.setFragmentResultListener("Authentication", activity) { _, bundle ->
            val result = bundle.getString("result")
            if (result == "success") {
                // Set before dismiss() so that a close event caused by this dismissal does not
                // also run the fallback.
                succeeded = true
                dialog.dismiss()
                activity.lifecycleScope.launch {
                    delay(100)
                    successCallback.invoke()
                }
            }
        }
    }

    /**
     * Maps a registration result to one callback; false with no fallback does nothing, so
     * (success, null, false) runs neither.
     */
    private fun invokeCallbacks(
        successCallback: () -> Unit,
        fallbackCallback: (() -> Unit)?,
        success: Boolean
    ) {
        if (success) {
            successCallback.invoke()
        } else if (fallbackCallback != null) {
            fallbackCallback.invoke()
        }
    }
}
