package com.faceunity.fu_ui.view

import android.os.Bundle
import app.billing.SubscriptionManager
import app.callback.AppConfiguration
import app.home.BaseThemedActivity
import app.home.FragmentInjector
import app.home.SettingsFragment
import app.home.SettingsInjector
import com.fenvaro.assemble.R
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import sticker.repo.AppPreferences

/**
 * The camera's settings screen: hosts SettingsFragment. Its component injects the billing manager
 * into it (SettingsInjector) and the host hooks and billing manager into the fragment when it is
 * attached (FragmentInjector).
 */
class SettingsActivity : BaseThemedActivity(), GeneratedComponentManager<Any> {
    lateinit var inAppBillingAndAdsManager: SubscriptionManager

    private val componentManager by lazy { ActivityComponentManager(this) }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    init {
        addOnContextAvailableListener {
            (generatedComponent() as SettingsInjector).inject(this)
            supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
                if (fragment is SettingsFragment) (generatedComponent() as FragmentInjector).inject(fragment)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fragment's preferences read and write the camera's settings store.
        AppPreferences.init(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_settings)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.settings_container, SettingsFragment())
                .commit()
        }
    }
}
