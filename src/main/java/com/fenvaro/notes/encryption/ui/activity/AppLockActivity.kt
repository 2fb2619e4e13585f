package com.fenvaro.notes.encryption.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import lock.LayoutConfig
import notes.applock.AppLockManager

/**
 * The lock screen over the app when it comes back from the background: the unlock dialog, which
 * back does not close; a successful unlock closes the screen. It closes too once the lock is off
 * (reset after a forgotten password).
 */
class AppLockActivity : AppCompatActivity() {

    companion object {
        private const val DIALOG_TAG = "app_lock"

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, AppLockActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.setFragmentResultListener("Authentication", this) { _, bundle ->
            if (bundle.getString("result") == "success") finish()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!AppLockManager.isAppLockActive) {
            finish()
        } else if (supportFragmentManager.findFragmentByTag(DIALOG_TAG) == null) {
            LayoutConfig().apply { isCancelable = false }.show(supportFragmentManager, DIALOG_TAG)
        }
    }
}
