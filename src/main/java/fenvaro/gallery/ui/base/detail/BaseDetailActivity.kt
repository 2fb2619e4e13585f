/*
 * Manages the detail screen's lifecycle and exit for subclasses, which supply the fragment and
 * theme and call showDetailFragment. onCreate applies the theme before super.onCreate, attaches
 * the shared DetailLifecycleHelper, creates the detail fragment from the intent extras and styles
 * the system bars. Back presses first offer AdController an interstitial and defer leaving to the
 * ad callback when one is shown. Pause, restart and destroy are each posted to EventBus.
 */
package fenvaro.gallery.ui.base.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import ads.AdCallback
import ads.AdController

import base.BaseActivity

import events.DetailClosedEvent
import events.DetailPausedEvent
import events.DetailRestartedEvent

import gallery.R

import mode.ModeHolder

import screen.ScreenHelper

import org.greenrobot.eventbus.EventBus

/**
 * Base detail page activity class.
 */
abstract class BaseDetailActivity : BaseActivity() {
    lateinit var detailFragment: DetailBaseFragment

    /**
     * Read from the "args-from-fragment" extra and echoed back in the result and
     * DetailClosedEvent; when null, exit skips the shared-element transition and the result is
     * RESULT_CANCELED.
     */
    private var sourceFragmentTag: String? = null

    private var restoredFromState = false
    /**
     * True from onSaveInstanceState until the next onResume, so DetailClosedEvent tells whether
     * destruction followed a state save.
     */
    private var pendingSaveState = false
    /**
     * Holds whether the last back press showed an interstitial; it is saved with instance state,
     * so a recreated activity still closes itself in onResume.
     */
    private var showInterstitialAd = false
    lateinit var adController: AdController

    val lifecycleHelper = DetailLifecycleHelper.getInstance()

    override fun finish() {
        lifecycleHelper.release()
        super.finish()
    }

    override fun finishAfterTransition() {
        // The result is RESULT_OK only when both the current item and the source tag exist. For
        // example, a null item with tag "grid" gives RESULT_CANCELED.
        val item = detailFragment.getCurrentItem()
        val intent = Intent()
        if (item == null || sourceFragmentTag == null) {
            setResult(Activity.RESULT_CANCELED, intent)
        } else {
            intent.putExtra("key-result-shared", item)
            sourceFragmentTag?.let { intent.putExtra("args-from-fragment", it) }
            setResult(Activity.RESULT_OK, intent)
        }
        prepareExit()
        // An activity recreated from saved state, or opened without a tag, finishes with no
        // animation instead of running the shared-element exit.
        if (sourceFragmentTag != null && !restoredFromState) {
            super.finishAfterTransition()
        } else {
            overridePendingTransition(0, 0)
            finish()
        }
    }

    open fun prepareExit() {}

    /** Hilt's hand-written bases inject the activity here, once a context is available. */
    open fun injectActivity() {}

    /** A paid user (status other than 0) sees no interstitial. */
    fun applyUserStatus(status: Int) {
        adController.applyUserStatus(status)
    }

    fun getContentRoot(): View = findViewById(android.R.id.content)

    abstract fun createDetailFragment(extras: Bundle?): DetailBaseFragment

    override fun onBackPressed() {
        // When the ad is shown, leaving waits for onAdFinished, which then takes the
        // finishAfterTransition path.
        showInterstitialAd = adController.showInterstitial(this,  object : AdCallback {
            override fun onAdFinished() {
                finishAfterTransition()
            }
        })
        if (!showInterstitialAd) {
            prepareExit()
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val isDarkMode = isDarkModeEnabled()
        applyTheme(isDarkMode)

        // Drops the saved fragment state under this key before super.onCreate receives the bundle.
        savedInstanceState?.remove("android:support:fragments")

        super.onCreate(savedInstanceState)
        lifecycleHelper.attach(this)
        setContentView(R.layout.activity_detail)

        val extras = intent.extras
        if (extras != null) {
            sourceFragmentTag = extras.getString("args-from-fragment")
        }

        // The new fragment takes the intent extras as its arguments, the same extras passed to
        // createDetailFragment.
        detailFragment = createDetailFragment(extras).apply {
            arguments = intent.extras
        }

        // After recreation, any DetailBaseFragment found in the fragment manager replaces the
        // newly created one; if there are several, the last one wins.
        if (savedInstanceState != null) {
            val list = supportFragmentManager.fragments
            for (f in list) {
                if (f is DetailBaseFragment) {
                    detailFragment = f
                }
            }
        }

        // The third argument is 0 for modes 4 and 5 and Int.MAX_VALUE for every other mode.
        ScreenHelper.applySystemBars(
            this,
            isDarkMode,
            if (ModeHolder.getMode() != 5 && ModeHolder.getMode() != 4) Int.MAX_VALUE else 0,
            getContentRoot(),
        )

        restoredFromState = savedInstanceState != null
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().post(DetailClosedEvent(sourceFragmentTag, pendingSaveState))
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().post(DetailPausedEvent())
    }

    override fun onRestart() {
        super.onRestart()
        EventBus.getDefault().post(DetailRestartedEvent())
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        showInterstitialAd = savedInstanceState.getBoolean("key-show-interstitial-ad")
    }

    override fun onResume() {
        super.onResume()
        pendingSaveState = false
        // Finishing here handles returning to the screen after an interstitial, including in a
        // recreated instance.
        if (showInterstitialAd) {
            finishAfterTransition()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("key-show-interstitial-ad", showInterstitialAd)
        pendingSaveState = true
    }

    open fun isDarkModeEnabled(): Boolean {
        return helper.ScreenHelper.getInstance(this).isDarkMode()
    }

    abstract fun applyTheme(isDarkMode: Boolean)

    fun showDetailFragment() {
        // Requires detailFragment to be set, which onCreate does; commit schedules the replace
        // rather than running it at once.
        supportFragmentManager.beginTransaction()
            .replace(R.id.detail_container, detailFragment)
            .commit()
    }
}
