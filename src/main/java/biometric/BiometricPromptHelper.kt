/*
 * Shows a biometric prompt. The secondary constructor binds a BiometricPrompt to an activity and
 * delivers its callbacks on the activity's main thread executor. Authenticate then shows a dialog
 * whose texts come from the constructor defaults or string resources.
 */
package biometric

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import app.encryption.R
import androidx.core.content.ContextCompat

class BiometricPromptHelper(
    private val application: Application,
    private val title: String = application.getString(R.string.prompt_title),
    private val subtitle: String? = null,
    private val description: String? = application.getString(R.string.prompt_description),
    private val negativeButtonText: String = application.getString(android.R.string.cancel)
) {
    private lateinit var biometricPrompt: BiometricPrompt

    /**
     * Only this constructor assigns biometricPrompt, so authenticate needs an instance built this
     * way. It passes just the application, so every dialog text keeps its default.
     */
    constructor(activity: AppCompatActivity, callback: BiometricPrompt.AuthenticationCallback) : this(activity.application) {
        biometricPrompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback)
    }

    /**
     * Built on the first authenticate call and reused for later prompts.
     */
    private val promptInfo by lazy { buildPromptInfo() }

    private fun buildPromptInfo(): BiometricPrompt.PromptInfo {
        //构建dialog样式
        return BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setSubtitle(subtitle)
            .setDescription(description)
            .setNegativeButtonText(negativeButtonText)
            .build()
    }

    fun authenticate(){
        biometricPrompt.authenticate(promptInfo)
    }
}
