/*
 * Binds each control straight to AppLockManager. The switches show its stored state and write
 * every change back at once, the e-mail line shows the bound address, and turning the lock off
 * resets the manager and closes the screen.
 */
package com.fenvaro.notes.encryption.ui.activity

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import app.encryption.R
import notes.applock.AppLockManager
import notes.fingerprint.FingerprintHelper

/**
 * The lock settings, reached after unlocking: the app lock switch, fingerprint unlock (only where
 * the device has an enrolled biometric), the recovery e-mail, and turning the lock off.
 */
class EncryptionSettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_encryption_settings)
        findViewById<SwitchCompat>(R.id.settings_app_lock).apply {
            // isChecked is set before the listener is attached, so loading the stored value does
            // not write it back.
            isChecked = AppLockManager.isAppLockEnabled
            setOnCheckedChangeListener { _, checked -> AppLockManager.isAppLockEnabled = checked }
        }
        findViewById<SwitchCompat>(R.id.settings_fingerprint).apply {
            // The switch is disabled, not hidden, where FingerprintHelper reports no support, and
            // its checked state still comes from the manager.
            isEnabled = FingerprintHelper.isAvailable(this@EncryptionSettingsActivity)
            isChecked = AppLockManager.isFingerprintUnlockAvailable()
            setOnCheckedChangeListener { _, checked -> AppLockManager.setFingerprintUnlockEnabled(checked) }
        }
        findViewById<TextView>(R.id.settings_email).text = getString(R.string.settings_email, AppLockManager.bindEmail)
        findViewById<Button>(R.id.settings_turn_off).setOnClickListener {
            AppLockManager.reset()
            finish()
        }
    }
}
