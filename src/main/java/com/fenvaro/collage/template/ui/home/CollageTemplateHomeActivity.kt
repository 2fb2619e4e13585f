/*
 * Hosts the template category screen. It inflates a frame layout, places TemplateCategoryFragment
 * in the fragment container on first creation, and sends Sync to HomeViewModel. The view model is
 * built by a factory from the application and scoped to this activity. The fragment asks for it
 * with activityViewModels, so it receives this same instance.
 */
package com.fenvaro.collage.template.ui.home

import android.content.Context
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.binding.RootFrameBinding
import com.google.android.play.core.splitcompat.SplitCompat
import app.collage.di.ViewIds

/**
 * Activity that hosts the collage template home fragment.
 */
class CollageTemplateHomeActivity : AppCompatActivity() {
    private lateinit var binding: RootFrameBinding
    private val viewModel: HomeViewModel by viewModels { createViewModelFactory(this) }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        // Installing after super.attachBaseContext lets this activity use code and resources from
        // installed dynamic feature splits.
        SplitCompat.installActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RootFrameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // existing fragment, and replacing it again would discard that fragment and its saved
        // state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    ViewIds.fragmentContainer,
                    TemplateCategoryFragment.newInstance(),
                    TemplateCategoryFragment.getCategoryTag()
                )
                .commit()
        }
        // This runs on every creation, including recreation, so Sync is sent again after a
        // configuration change.
        requestInitialLoad()
    }

    /** Sends the initial load intent to the view model. */
    private fun requestInitialLoad() {
        viewModel.handleIntent(HomeIntent.Sync)
    }

    companion object {
        /** Creates the [HomeViewModel] factory from the activity's application. */
        private fun createViewModelFactory(activity: CollageTemplateHomeActivity): ViewModelProvider.Factory {
            return HomeViewModel.HomeViewModelFactory(activity.application)
        }
    }
}
