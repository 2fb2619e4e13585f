/*
 * Reads the bound address once in onCreate and uses it for both requests. Each button launches a
 * coroutine in the activity's lifecycle scope, so a pending request is cancelled when the screen
 * is destroyed. Sending only reports success or failure in the status line. Confirming either
 * resets the lock and moves on to registration, or shows the wrong-code message.
 */
package com.fenvaro.notes.encryption.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.encryption.R
import kotlinx.coroutines.launch
import notes.applock.AppLockManager

/**
 * Forgotten PIN: sends a code to the bound e-mail through the captcha server and checks the code
 * typed back. A valid code clears the lock (AppLockManager.reset) and opens registration for a new PIN.
 */
class SendVerifyEmailActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SendVerifyEmailActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_verify_email)
        val email = AppLockManager.bindEmail
        val status = findViewById<TextView>(R.id.verify_status)
        findViewById<TextView>(R.id.verify_email_address).text = getString(R.string.verify_email_to, email)
        findViewById<Button>(R.id.verify_send).setOnClickListener {
            lifecycleScope.launch {
                // A null response and a response outside the 2xx range both count as a failed
                // send.
                val sent = AppLockManager.sendEmailCaptcha(email)?.isSuccessful == true
                status.setText(if (sent) R.string.verify_sent else R.string.verify_send_failed)
            }
        }
        val code = findViewById<EditText>(R.id.verify_code)
        findViewById<Button>(R.id.verify_confirm).setOnClickListener {
            lifecycleScope.launch {
                // The typed code is trimmed so that surrounding spaces do not fail the check.
                if (AppLockManager.verifyEmailCaptcha(email, code.text.toString().trim())) {
                    AppLockManager.reset()
                    // Finishing after starting registration keeps this screen out of the back
                    // stack, so pressing back in registration does not return here.
                    startActivity(Intent(this@SendVerifyEmailActivity, EncryptionRegisterActivity::class.java))
                    finish()
                } else {
                    status.setText(R.string.verify_code_wrong)
                }
            }
        }
    }
}
