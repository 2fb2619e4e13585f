/*
 * Hosts the gallery's detail screen on top of BaseDetailActivity: it supplies the detail fragment
 * and theme the base asks for, and applies the stored screen flip setting on a fresh start. A URI
 * returned with RESULT_OK is handed to GalleryDetailViewModel, which processes it in a coroutine.
 */
package com.fenvaro.photos.gallery.common.lib.ui.detail

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import com.fenvaro.photos.gallery.common.lib.R
import com.fenvaro.photos.gallery.common.lib.viewmodel.GalleryDetailViewModel
import com.fenvaro.photos.gallery.simple.ui.detail.BaseDetailActivity
import com.fenvaro.photos.gallery.simple.ui.detail.BaseDetailFragment
import host.DetailHost
import kotlinx.coroutines.launch
import prefs.AppPreferences

class GalleryDetailActivity : BaseDetailActivity(), DetailHost {
    private val viewModelDelegate = viewModels<GalleryDetailViewModel>()

    override fun createDetailFragment(bundle: Bundle?): BaseDetailFragment {
        // The incoming bundle becomes the fragment's arguments unchanged, so a null bundle leaves
        // the fragment without arguments.
        return GalleryDetailFragment().apply { arguments = bundle }
    }

    override fun applyTheme(isDark: Boolean) {
        setTheme(if (isDark) R.style.GalleryTheme_Detail else R.style.Theme_App_Light_Detail)
    }

    fun checkDetailState(): Boolean {
        return super.isDetailState()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK with a non-null data URI is handled; any other result is seen only by
        // super.
        if (resultCode == RESULT_OK) {
            data?.data?.let { uri ->
                val viewModel = viewModelDelegate.value
                // viewModelScope ties handleResultUri to the view model, so the work is cancelled
                // once the view model is cleared.
                viewModel.viewModelScope.launch {
                    viewModel.handleResultUri(uri)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on first creation, so a recreated activity skips this setup here; -1 is passed
        // when no flip value is stored.
        if (savedInstanceState == null) {
            applyScreenFlip(
                AppPreferences.getInstance(this).preferences.getInt("key_screen_flip", -1)
            )
            initDetailContent()
        }
    }
}
