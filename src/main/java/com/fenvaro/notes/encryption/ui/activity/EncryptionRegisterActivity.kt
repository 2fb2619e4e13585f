package com.fenvaro.notes.encryption.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.encryption.R
import com.fenvaro.notes.encryption.model.Password
import notes.applock.AppLockManager

/**
 * Sets up the lock: a 4-digit PIN, entered twice, and the e-mail that a forgotten PIN is recovered
 * through. Saved → RESULT_OK; opened from the settings entry (no "register_callback" extra) it goes on
 * to EncryptionSettingsActivity, opened for a guarded action ("register_callback_other") it returns.
 */
class EncryptionRegisterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_encryption_register)
        val pin = findViewById<EditText>(R.id.register_pin)
        val confirm = findViewById<EditText>(R.id.register_pin_confirm)
        val email = findViewById<EditText>(R.id.register_email)
        val error = findViewById<TextView>(R.id.register_error)
        findViewById<Button>(R.id.register_save).setOnClickListener {
            val code = pin.text.toString()
            val address = email.text.toString().trim()
            when {
                !code.matches(Regex("\\d{4}")) -> error.setText(R.string.register_pin_invalid)
                code != confirm.text.toString() -> error.setText(R.string.register_pin_mismatch)
                !Patterns.EMAIL_ADDRESS.matcher(address).matches() -> error.setText(R.string.register_email_invalid)
                else -> save(code, address)
            }
        }
    }

    private fun save(pin: String, email: String) {
        AppLockManager.password = pin
        AppLockManager.setPasswordType(Password.PIN)
        AppLockManager.bindEmail = email
        AppLockManager.isPinUnlockEnabled = true
        setResult(RESULT_OK)
        if (intent.getStringExtra("register_callback") == null) {
            startActivity(Intent(this, EncryptionSettingsActivity::class.java))
        }
        finish()
    }
}
