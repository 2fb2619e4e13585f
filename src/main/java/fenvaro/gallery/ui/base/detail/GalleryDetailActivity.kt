/*
 * Shows a GroupDetailFragment as the detail page and picks a dark or light detail theme by mode.
 * It stops playback before exit and passes activity results both to the fragment and, for an OK
 * result carrying a URI, to DetailActivityViewModel. On first creation it applies the stored user
 * status and shows the fragment. After recreation it only looks up the fragment that is already
 * present.
 */
package fenvaro.gallery.ui.base.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.activity.viewModels

import gallery.R

import mode.ModeHolder

import prefs.GalleryPreferences

import viewmodel.DetailActivityViewModel

class GalleryDetailActivity : DetailActivityBase() {
    private val viewModel: DetailActivityViewModel by viewModels()

    /**
     * Set by createDetailFragment, or from the fragment manager after recreation; it may still be
     * null until the fragment exists, and both callers below tolerate that.
     */
    private var detailFragmentHolder: GroupDetailFragment? = null

    override fun prepareExit() {
        // Does nothing if the fragment reference has not been set yet.
        detailFragmentHolder?.stopPlayback()
    }

    override fun createDetailFragment(extras: Bundle?): DetailBaseFragment {
        val fragment = GroupDetailFragment.newInstance(extras)
        detailFragmentHolder = fragment
        return fragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        detailFragmentHolder?.onActivityResult(requestCode, resultCode, data)
        // The fragment always sees the result, but the view model gets only RESULT_OK data with a
        // non-null URI.
        if (resultCode == Activity.RESULT_OK && data != null) {
            data.data?.let {
                viewModel.handleResult(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null){
            val userStatus = GalleryPreferences.getInstance(this).getUserStatus()
            applyUserStatus(userStatus)

            showDetailFragment()
        } else {
            // Takes the first GroupDetailFragment present, or null if there is none.
            detailFragmentHolder = supportFragmentManager.fragments
                .filterIsInstance<GroupDetailFragment>().firstOrNull()
        }
    }

    override fun isDarkModeEnabled(): Boolean {
        return when (ModeHolder.getMode()) {
            // Modes 2, 4 and 5 force dark. Any other mode defers to the base class check.
            2,
            4,
            5 -> true

            else -> super.isDarkModeEnabled()
        }
    }

    override fun applyTheme(isDarkMode: Boolean) {
        setTheme(if (isDarkMode) R.style.DetailThemeDark else R.style.DetailThemeLight)
    }
}
