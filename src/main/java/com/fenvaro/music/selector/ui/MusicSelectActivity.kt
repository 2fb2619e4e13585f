/*
 * Hosts the music selection screen: it installs split resources, colors the system bars, checks
 * audio-read permission, then places a MusicSelectFragment whose starting tab comes from the
 * is_effect extra. Callers launch it through start or startForFragment, and only request code
 * 1915104 sets that extra to true. On Android 13 and later a missing READ_MEDIA_AUDIO permission
 * is requested. A denial either closes the screen with a toast or shows a dialog that leads to the
 * app's settings, and onResume rechecks after the user returns. AnalyticsHelper is started in
 * onCreate, paused in onPause and stopped in finish.
 */
package com.fenvaro.music.selector.ui

import app.music.playback.AnalyticsHelper
import androidx.core.content.ContextCompat
import databinding.ActivityMusicSelectBinding
import androidx.appcompat.app.AlertDialog
import com.google.android.play.core.splitcompat.SplitCompat
import com.fenvaro.assemble.R
import app.util4.replaceFragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

class MusicSelectActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMusicSelectBinding
    /**
     * Set when the user is sent to the settings screen, so that the next onResume rechecks the
     * permission once and then clears the flag.
     */
    private var returnedFromSettings = false

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        // Lets the activity load code and resources from installed split modules. It runs after
        // the base context is attached.
        SplitCompat.installActivity(this)
    }

    companion object {
        fun start(activity: Activity, requestCode: Int) {
            val i = Intent(activity, MusicSelectActivity::class.java)
            // Any other request code gives false here, which later selects tab 0 instead of tab 1.
            i.putExtra("is_effect", requestCode == 1915104)
            activity.startActivityForResult(i, requestCode)
        }

        fun startForFragment(fragment: Fragment, requestCode: Int) {
            // A detached fragment has no activity to build the intent from, so nothing is
            // launched.
            if (fragment.activity != null) {
                val i = Intent(fragment.activity, MusicSelectActivity::class.java)
                i.putExtra(
                    "is_effect",
                    requestCode == 1915104
                )
                fragment.startActivityForResult(i, requestCode)
            }
        }
    }

    override fun finish() {
        super.finish()
        AnalyticsHelper.stop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        supportRequestWindowFeature(1)
        super.onCreate(savedInstanceState)
        binding = ActivityMusicSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val window = window
        window?.statusBarColor = ContextCompat.getColor(this, R.color.music_bar_color)
        window?.navigationBarColor = ContextCompat.getColor(this, R.color.music_bar_color)
        // Either shows the selection page now or waits for the permission result. AnalyticsHelper
        // starts in both cases.
        checkAudioPermission()
        AnalyticsHelper.start()
    }

    override fun onResume() {
        super.onResume()
        if (returnedFromSettings) {
            returnedFromSettings = false
            checkAudioPermission()
        }
    }

    @SuppressLint("InlinedApi")
    private fun checkAudioPermission() {
        // Below Android 13 the page is shown with no runtime permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.READ_MEDIA_AUDIO
                ) != android.content.pm.PackageManager.PERMISSION_GRANTED
            ) {
                // Request code 1915103 is matched in onRequestPermissionsResult.
                requestPermissions(
                    arrayOf(Manifest.permission.READ_MEDIA_AUDIO),
                    1915103
                )
            } else {
                startSelectionPage()
            }
        } else {
            startSelectionPage()
        }
    }

    override fun onPause() {
        super.onPause()
        AnalyticsHelper.pause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any other request code, an empty result from a cancelled request, or a denial falls
        // through to the else branch.
        if (requestCode == 1915103 && grantResults.isNotEmpty() && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            startSelectionPage()
        } else {
            // A true rationale means the user may still be asked again, so the screen only toasts
            // and closes. False here usually follows a denial with do-not-ask-again, so the
            // settings dialog is offered instead.
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_AUDIO)) {
                Toast.makeText(
                    this,
                    R.string.music_permission_denied,
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            } else {
                showPermissionDialog()
            }
        }
    }

    private fun startSelectionPage() {
        // is_effect true opens the pager on index 1; false or a missing extra opens it on index 0.
        if (intent.getBooleanExtra("is_effect", false)) {
            replaceFragment(
                MusicSelectFragment.newInstance(1),
                R.id.fragmentContainer,
                MusicSelectFragment::class.qualifiedName,
                false
            )
        } else {
            replaceFragment(
                MusicSelectFragment.newInstance(0),
                R.id.fragmentContainer,
                MusicSelectFragment::class.qualifiedName,
                false
            )
        }
    }

    private fun showPermissionDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.music_permission_title)
            .setMessage(R.string.music_permission_message)
            .setNegativeButton(
                android.R.string.cancel
            ) { d, _ ->
                d.dismiss()
                // Cancelling only dismisses the dialog and shows a toast; the activity stays open.
                Toast.makeText(this, R.string.music_permission_denied, Toast.LENGTH_SHORT).show()
            }
            .setPositiveButton(R.string.music_open_settings) { d, _ ->
                returnedFromSettings = true
                // The returnedFromSettings flag is set before leaving, so the onResume after the
                // user comes back rechecks the permission.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    // A package URI with this app's package name opens the app's own details page.
                    data = android.net.Uri.fromParts("package", packageName, null)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(intent)
                d.dismiss()
            }
            .show()
    }
}
