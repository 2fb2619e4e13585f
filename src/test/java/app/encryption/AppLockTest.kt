/*
 * Drives the app-lock flow under Robolectric: PIN registration and switching the lock on, then the
 * lock screen shown when the app returns from the background. It also covers the PIN pad guarding
 * the encryption settings, fingerprint prompts, and PIN reset by an emailed code. Lock state lives
 * in the AppLockManager singleton, which helpers such as pinSet write directly. EncryptionGate is
 * the entry the tests call to reach the settings. ActivityController drives the activities by hand
 * so that pause, stop and restart follow a real screen switch. Started activities are read from
 * the application's shadow.
 */
package app.encryption

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.DialogFragment
import com.fenvaro.notes.encryption.ui.activity.AppLockActivity
import com.fenvaro.notes.encryption.ui.activity.EncryptionRegisterActivity
import com.fenvaro.notes.encryption.ui.activity.EncryptionSettingsActivity
import com.fenvaro.notes.encryption.ui.activity.SendVerifyEmailActivity
import local.backend.CaptchaBackend
import local.backend.LocalBackend
import lock.LayoutConfig
import notes.applock.AppLockManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppLockTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Pops the next recorded activity start and returns its class name. It returns null when
     * nothing was started, which is how tests assert that no lock screen opened.
     */
    private fun nextStarted(): String? = shadowOf(app).nextStartedActivity?.component?.className

    /**
     * Advances the main looper's clock by ms and runs what became due, so delayed posts in the
     * dialogs fire; 0 runs only work already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * A plain host activity, taken through create, start and resume by setup.
     */
    private fun host(): ActivityController<AppCompatActivity> = Robolectric.buildActivity(AppCompatActivity::class.java).setup()

    /**
     * Writes a PIN and a bound email into AppLockManager and enables PIN unlock, skipping the
     * register screen.
     */
    private fun pinSet(pin: String = "1234") {
        AppLockManager.password = pin
        AppLockManager.bindEmail = "owner@example.com"
        AppLockManager.isPinUnlockEnabled = true
    }

    private fun fingerprintOn() {
        // Fingerprint unlock needs both the app's flag and a biometric manager that reports it can
        // authenticate.
        AppLockManager.setFingerprintUnlockEnabled(true)
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(android.hardware.biometrics.BiometricManager::class.java)).setCanAuthenticate(true)
    }

    /**
     * The PIN-pad dialog is tagged with the LayoutConfig class name. This returns null when the
     * dialog is not showing.
     */
    private fun lockDialog(activity: AppCompatActivity) =
        activity.supportFragmentManager.findFragmentByTag(LayoutConfig::class.java.name) as DialogFragment?

    private fun DialogFragment.key(id: Int) = requireDialog().findViewById<View>(id)

    private fun DialogFragment.type(pin: String) {
        // The ten pad key ids are listed in digit order, so the digit character c maps to keys[c -
        // '0'].
        val keys = listOf(R.id.number0_layout, R.id.number1_layout, R.id.number2_layout, R.id.number3_layout, R.id.number4_layout,
            R.id.number5_layout, R.id.number6_layout, R.id.number7_layout, R.id.number8_layout, R.id.number9_layout)
        pin.forEach { key(keys[it - '0']).performClick() }
        // The 300 ms idle lets delayed dialog work run after the last digit before the test checks
        // the result.
        idle(300)
    }

    @Test
    fun registeringAPinAndSwitchingTheLockOnLocksTheAppWhenItComesBack() {
        val host = host()
        // With no PIN registered yet, the gate sends the user to registration instead of the
        // settings.
        EncryptionGate.openSettings(host.get())
        assertEquals(EncryptionRegisterActivity::class.java.name, nextStarted())
        // The host is paused before the next activity is set up and stopped after it, the order of
        // a real screen switch.
        host.pause()
        val register = Robolectric.buildActivity(EncryptionRegisterActivity::class.java).setup()
        host.stop()
        register.get().findViewById<EditText>(R.id.register_pin).setText("2580")
        register.get().findViewById<EditText>(R.id.register_pin_confirm).setText("2580")
        register.get().findViewById<EditText>(R.id.register_email).setText("owner@example.com")
        // A matching PIN and confirmation save the PIN and enable PIN unlock. Registration then
        // opens the settings and finishes.
        register.get().findViewById<View>(R.id.register_save).performClick()
        assertEquals("2580", AppLockManager.password)
        assertTrue(AppLockManager.isPinUnlockEnabled)
        assertEquals(EncryptionSettingsActivity::class.java.name, nextStarted())
        assertTrue(register.get().isFinishing)
        register.pause()
        val settings = Robolectric.buildActivity(EncryptionSettingsActivity::class.java).setup()
        register.stop().destroy()
        // Registering alone leaves the app lock inactive; the settings switch turns it on.
        assertFalse(AppLockManager.isAppLockActive)
        settings.get().findViewById<View>(R.id.settings_app_lock).performClick()
        assertTrue(AppLockManager.isAppLockActive)

        // Back to the host, then home and back again: the lock screen opens over the host, which is secured.
        settings.pause()
        // Returning from another app screen is not a return from the background, so no lock screen
        // starts.
        host.restart().resume()
        settings.stop().destroy()
        assertNull(nextStarted())
        host.pause().stop()
        // A full pause and stop with nothing else visible, followed by restart, is a return from
        // the background, which starts AppLockActivity.
        host.restart().resume()
        assertEquals(AppLockActivity::class.java.name, nextStarted())
        // flags holds many window flags, so FLAG_SECURE is tested with a bitwise and.
        assertTrue(host.get().window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
    }

    @Test
    fun movingBetweenScreensOrRotatingDoesNotLock() {
        pinSet()
        val host = host()
        AppLockManager.isAppLockEnabled = true
        host.pause()
        val second = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        host.stop()
        // second is paused before host restarts and stopped after it, so one activity stays
        // visible throughout the switch.
        second.pause()
        host.restart().resume()
        second.stop().destroy()
        val rotated = android.content.res.Configuration(host.get().resources.configuration)
        rotated.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE
        // A configuration change recreates the activity; neither it nor the switch above may start
        // the lock screen.
        host.configurationChange(rotated)
        assertNull(nextStarted())
    }

    @Test
    fun pinPadRefusesAWrongPinAndOpensTheSettingsForTheRightOne() {
        pinSet()
        val activity = host().get()
        EncryptionGate.openSettings(activity)
        idle()
        val dialog = lockDialog(activity)!!
        // 1235 differs from pinSet's default PIN only in its last digit.
        dialog.type("1235")
        val tip = dialog.requireDialog().findViewById<TextView>(R.id.set_number_tip_title_tv)
        assertEquals(View.VISIBLE, tip.visibility)
        assertEquals(activity.getString(R.string.wrong_password), tip.text.toString())
        // The wait lets the wrong-PIN tip run its course before the next attempt, and confirms
        // that no activity was started.
        idle(1000)
        assertNull(nextStarted())

        dialog.type("1234")
        idle(100)
        // The right PIN removes the dialog and then opens the settings.
        assertNull(lockDialog(activity))
        assertEquals(EncryptionSettingsActivity::class.java.name, nextStarted())
    }

    @Test
    fun lockScreenClosesOnlyOnTheRightPin() {
        pinSet("0000")
        AppLockManager.isAppLockEnabled = true
        val lock = Robolectric.buildActivity(AppLockActivity::class.java).setup()
        idle()
        // The lock screen hosts its dialog under the tag app_lock, not under the LayoutConfig tag
        // the gate uses.
        val dialog = lock.get().supportFragmentManager.findFragmentByTag("app_lock") as DialogFragment
        // Not cancelable, so the lock can't be dismissed without typing the PIN.
        assertFalse(dialog.isCancelable)
        dialog.type("0001")
        assertFalse(lock.get().isFinishing)
        idle(1000)
        dialog.type("0000")
        assertTrue(lock.get().isFinishing)
    }

    @Test
    fun failedFingerprintFallsBackToThePinPadAndAGoodOneOpensTheSettings() {
        pinSet()
        fingerprintOn()
        val activity = host().get()

        EncryptionGate.openSettings(activity)
        idle()
        // A cancelled biometric prompt falls back to the PIN pad instead of opening settings.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.ERROR_CANCELED, "cancelled")
        idle()
        assertNotNull(lockDialog(activity))
        assertNull(nextStarted())
        // The pad is dismissed before the second attempt, where a successful fingerprint opens the
        // settings directly.
        lockDialog(activity)!!.dismiss()
        idle()

        EncryptionGate.openSettings(activity)
        idle()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()
        assertEquals(EncryptionSettingsActivity::class.java.name, nextStarted())
    }

    @Test
    fun unmatchedFingerKeepsThePromptOpenForTheSettings() {
        pinSet()
        fingerprintOn()
        val activity = host().get()

        EncryptionGate.openSettings(activity)
        idle()
        // An unmatched finger is not final: no PIN pad appears, and a later match on the same
        // prompt still succeeds.
        ShadowBiometricPrompt.failCurrentSessionOnce()
        idle()
        assertNull(lockDialog(activity))
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()
        assertEquals(EncryptionSettingsActivity::class.java.name, nextStarted())
    }

    @Test
    fun unmatchedFingerThenAMatchingOneRunsOnlyTheSuccessCallback() {
        // No PIN is set here, so the outcome rests on the fingerprint alone.
        fingerprintOn()
        val outcomes = mutableListOf<String>()

        EncryptionGate.launchWithAuth(host().get(), fallbackCallback = { outcomes += "fallback" }) { outcomes += "success" }
        idle()
        ShadowBiometricPrompt.failCurrentSessionOnce()
        idle()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()
        // The failed try must not trigger the fallback, and success runs exactly once.
        assertEquals(listOf("success"), outcomes)
    }

    @Test
    fun forgottenPinIsResetThroughTheCodeMailedByTheCaptchaServer() {
        // The verification screen talks to this backend's captcha endpoints. It is stopped in
        // finally, even when an assertion fails.
        val backend = LocalBackend.start()
        try {
            pinSet()
            val activity = host().get()
            EncryptionGate.openSettings(activity)
            idle()
            // Forgot password closes the pad and opens email verification.
            lockDialog(activity)!!.key(R.id.forgot_password_tv).performClick()
            idle()
            assertNull(lockDialog(activity))
            assertEquals(SendVerifyEmailActivity::class.java.name, nextStarted())

            val verify = Robolectric.buildActivity(SendVerifyEmailActivity::class.java).setup().get()
            val status = verify.findViewById<TextView>(R.id.verify_status)
            verify.findViewById<View>(R.id.verify_send).performClick()
            waitFor { status.text.isNotEmpty() }
            assertEquals(verify.getString(R.string.verify_sent), status.text.toString())
            // Pulls the six-digit code out of the mail the captcha backend recorded for the bound
            // address.
            val code = Regex("\\d{6}").find(CaptchaBackend.mailbox("owner@example.com"))!!.value

            val input = verify.findViewById<EditText>(R.id.verify_code)
            // Picks a six-digit value that can't equal the mailed code, so the first confirm must
            // be rejected.
            input.setText(if (code == "000000") "000001" else "000000")
            verify.findViewById<View>(R.id.verify_confirm).performClick()
            waitFor { status.text.toString() == verify.getString(R.string.verify_code_wrong) }
            // A wrong code leaves the stored PIN untouched.
            assertEquals("1234", AppLockManager.password)

            input.setText(code)
            verify.findViewById<View>(R.id.verify_confirm).performClick()
            waitFor { verify.isFinishing }
            // The right code clears the PIN and every unlock method, then sends the user to
            // registration.
            assertNull(AppLockManager.password)
            assertFalse(AppLockManager.hasAnyUnlockMethod())
            assertEquals(EncryptionRegisterActivity::class.java.name, nextStarted())
            // One send and two validate calls, because the wrong code and the right code each
            // reach the server.
            assertEquals(
                listOf("POST /captcha.example/email/captcha/send", "POST /captcha.example/email/captcha/validate",
                    "POST /captcha.example/email/captcha/validate"),
                backend.requests,
            )
        } finally {
            backend.stop()
        }
    }

    /**
     * Polls the condition every 20 ms for up to 10 seconds. It idles the main looper between
     * checks so that work posted back to the main thread runs.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle()
        }
    }
}
