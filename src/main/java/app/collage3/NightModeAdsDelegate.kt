/*
 * Switches the app skin to follow the screen helper's night-mode value and shows a confirmation
 * dialog for fragments. The ad hooks and the app-lock check leave the UI unchanged.
 */
package app.collage3

import Nb.SkinManager
import Qb.SkinConfig
import android.content.res.Configuration
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.fenvaro.notes.encryption.ui.activity.AppLockActivity
import em.Callback
import gl.ScreenHelper
import pk.Strings

class NightModeAdsDelegate : Z8.AppUiDelegate {
    override fun applyNightMode(activity: AppCompatActivity, newConfig: Configuration) {
        // A value of 1 loads the built-in "night" skin, and -1 or 0 resets to the default skin.
        // Any other value leaves the current skin in place, and newConfig is never read.
        when (ScreenHelper.getInstance(activity).nightMode) {
            1 -> SkinManager.load(activity, SkinConfig.BuildInSkinConfig("night"))
            -1, 0 -> SkinManager.reset()
        }
    }

    override fun showConfirmDialog(fragment: Fragment, onPositiveListener: Callback): Boolean {
        // A fragment with no activity gets no dialog, but true is still returned.
        fragment.activity?.let { activity ->
            AlertDialog.Builder(activity)
                .n(Strings.confirmTitle)
                .f(Strings.confirmMessage)
                .setPositiveButton(android.R.string.ok) { di, _ ->
                    onPositiveListener()
                    // onPositiveListener runs first and then the dialog is dismissed. Only a
                    // positive button is set.
                    di?.dismiss()
                }
                .create()
                .show()
        }
        return true
    }

    override var enabled: Boolean = false

    override fun onAdsSetup(activity: AppCompatActivity) {

    }

    override fun onAdsHidden() {

    }

    override fun onBottomAdsReady(activity: AppCompatActivity, adBottomLayout: ViewGroup) {

    }

    override fun checkAppLock(activity: AppCompatActivity, adBottomLayout: ViewGroup, adBottomEmptyLayout: ViewGroup) {
        val isAppLock = activity is AppLockActivity
    }
}
