/*
 * Keeps the app lock settings in private shared preferences and applies them to the running app.
 * init must run first: it assigns the lateinit application and preferences, registers a visibility
 * monitor, and registers or unregisters the activity callbacks depending on isAppLockActive. The
 * callbacks remember the last started activity and set or clear FLAG_SECURE on its window. The
 * monitor's listener uses that remembered activity to open AppLockActivity when the app returns
 * from the background. The email captcha calls go through CaptchaService and turn any exception
 * into null or false.
 */
package notes.applock

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.WindowManager
import androidx.core.content.edit
import app.captcha.CaptchaService
import app.encryption.EncryptionGate
import app.lifecycle.VisibilityMonitor
import app.lifecycle2.ActivityLifecycleListener
import com.fenvaro.notes.encryption.model.Password
import com.fenvaro.notes.encryption.ui.activity.AppLockActivity
import notes.fingerprint.FingerprintHelper
import java.lang.ref.WeakReference

object AppLockManager {
    //exp: key-value storage
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Like the preferences above, this is assigned in init; any property that reads either one
     * before init throws UninitializedPropertyAccessException.
     */
    lateinit var application: Application
    /**
     * Held weakly so a finished activity can still be collected; get() returns null once it is
     * gone.
     */
    private var activityRef: WeakReference<Activity>? = null

    var passwordCache: String?
        get() = sharedPreferences.getString("password_cache", null)
        set(value) = sharedPreferences.edit { putString("password_cache", value) }

    var passwordTypeName: String?
        get() = sharedPreferences.getString("password_type", null)

        set(value) = sharedPreferences.edit { putString("password_type", value) }

    /**
     * Turns the stored name back into a Password with valueOf, or gives null when no name is
     * stored; setPasswordType writes that name.
     */
    val passwordType: Password?
        get() = passwordTypeName?.let { Password.valueOf(it) }

    fun setPasswordType(password: Password) {
        passwordTypeName = password.name
    }

    var bindEmail: String?
        get() = sharedPreferences.getString("bind_email", null)
        set(value) = sharedPreferences.edit { putString("bind_email", value) }

    var password: String?
        get() = sharedPreferences.getString("password", null)
        set(value) = sharedPreferences.edit { putString("password", value) }

    var isAppLockEnabled: Boolean
        get() = sharedPreferences.getBoolean("enable_app_lock", false)
        set(value) {
            sharedPreferences.edit { putBoolean("enable_app_lock", value) }
            // Re-evaluates the callback registration whenever this flag changes; the setters for
            // the unlock methods do not do this.
            updateLifecycleCallbacks(application)
        }

    var isPatternUnlockEnabled: Boolean
        get() = sharedPreferences.getBoolean("enable_pattern_unlock", false)
        set(value) = sharedPreferences.edit { putBoolean("enable_pattern_unlock", value) }

    var isPinUnlockEnabled: Boolean
        get() = sharedPreferences.getBoolean("enable_pin_unlock", false)
        set(value) = sharedPreferences.edit { putBoolean("enable_pin_unlock", value) }

    var isNoteEncryptionEnabled: Boolean
        get() = sharedPreferences.getBoolean("enable_note_encryption", false)
        set(value) = sharedPreferences.edit { putBoolean("enable_note_encryption", value) }

    fun setFingerprintUnlockEnabled(value: Boolean) {
        sharedPreferences.edit { putBoolean("enable_fingerprint_unlock", value) }
    }
    /**
     * True only when the stored fingerprint flag is set and FingerprintHelper reports it usable on
     * this device.
     */
    fun isFingerprintUnlockAvailable(): Boolean {
        return sharedPreferences.getBoolean("enable_fingerprint_unlock", false) && FingerprintHelper.isAvailable(application)
    }
    /**
     * Example: the enabled flag is true, PIN and pattern are off, and fingerprint is unusable, so
     * this gives false and nothing is locked.
     */
    val isAppLockActive: Boolean
        get() = hasAnyUnlockMethod() && isAppLockEnabled

    fun hasAnyUnlockMethod(): Boolean {
        return isFingerprintUnlockAvailable() || isPatternUnlockEnabled || isPinUnlockEnabled
    }

    //exp: reset
    fun reset() {
        //exp: 设置参数
        setFingerprintUnlockEnabled(false)
        isPatternUnlockEnabled = false
        isPinUnlockEnabled = false
        isNoteEncryptionEnabled = false
        // This setter also unregisters the activity callbacks, because a false enabled flag makes
        // isAppLockActive false.
        isAppLockEnabled = false
        //exp: 设置参数
        password = null
        bindEmail = null
    }

    /**
     * A single instance, so register and unregister in updateLifecycleCallbacks always refer to
     * the same object.
     */
    private val activityCallbacks = AppLockLifecycleCallbacks()

    private class AppLockLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityDestroyed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityStopped(activity: Activity) {}

        override fun onActivityStarted(activity: Activity) {
            // Replaces the reference on every start, so activityRef points at the most recently
            // started activity.
            activityRef?.clear()
            activityRef = WeakReference(activity)

            // Secure the window while the app lock is active, unless EncryptionGate registers the activity
            if (isAppLockActive) {
                if (EncryptionGate.isRegisteredActivity(activity)) activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                else activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                // Reached only while the callbacks are still registered after isAppLockActive
                // turned false, for example after every unlock method was switched off without
                // touching isAppLockEnabled.
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
    }

    /**
     * Shared across monitor reports. It starts false, so the first foreground report at launch
     * does not open the lock screen.
     */
    private var isBackgrounded = false

    //exp: state callback
    class AppLockStateCallback : ActivityLifecycleListener {
        /**
         * processName and extra are ignored. A false sent marks the app as backgrounded, and the
         * next true sent clears the mark and may lock.
         */
        override fun onReportSent(sent: Boolean, processName: String, extra: Boolean) {
            // Show the lock screen on the last started activity when the app comes back from the background
            if (sent) {
                if (isBackgrounded) {
                    isBackgrounded = false
                    // Uses the activity that onActivityStarted remembered; if it has been
                    // collected, no lock screen is shown.
                    activityRef?.get()?.let { topActivity ->
                        if (isAppLockActive && !EncryptionGate.isRegisteredActivity(topActivity)) AppLockActivity.start(topActivity)
                    }
                }
            } else isBackgrounded = true
        }
    }

    //exp: init
    fun init(application: Application) {
        // The application and preferences are assigned before updateLifecycleCallbacks, which
        // reads isAppLockActive and so needs both.
        this.application = application
        sharedPreferences = application.getSharedPreferences("sp_notes_encryption", Context.MODE_PRIVATE)
        // One monitor for the application: one registered per update would each count the started
        // activities from its own registration, and a late one reports "background" while the app is shown.
        VisibilityMonitor.Builder().setDebug(false).setListener(AppLockStateCallback()).build(application).register()
        updateLifecycleCallbacks(application)
    }

    //exp: update lifecycle callbacks
    private fun updateLifecycleCallbacks(application: Application) {
        // Picks register or unregister from the isAppLockActive value at the moment of the call.
        if (isAppLockActive) application.registerActivityLifecycleCallbacks(activityCallbacks)
        else application.unregisterActivityLifecycleCallbacks(activityCallbacks)
    }

    //exp: 发送邮件验证码
    suspend fun sendEmailCaptcha(email: String?) = try {
        // Passes the language of the first configured locale, such as "en" for an English locale,
        // with the request.
        val locale = application.resources.configuration.locales.get(0)

        CaptchaService.service
            .sendEmailCaptcha(email, locale.language)

    } catch (e: Exception) {
        // Any failure is printed and becomes null, so callers get null instead of an exception.
        e.printStackTrace()
        null
    }

    //exp: 验证邮件验证码
    suspend fun verifyEmailCaptcha(email: String?, captcha: String?): Boolean {
        return try {
            // A 204 reply, for instance, fails the code check even though it counts as successful.
            val response = CaptchaService.service
                .validateEmailCaptcha(email, captcha)

            // accept only a successful response with code 200
            response.isSuccessful && response.code() == 200
        } catch (e: Exception) {
            // A network or parsing failure returns false, the same result as a rejected captcha.
            e.printStackTrace()
            false
        }
    }
}
