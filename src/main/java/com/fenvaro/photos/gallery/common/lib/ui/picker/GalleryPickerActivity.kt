/*
 * Opens the album picker screen. Before the base onCreate it points the shared ThemeManager at
 * this activity, creating it from the stored theme on first use, and picks a dark or light picker
 * theme. It then lays out the host container and adds GalleryPickerFragment with the intent's
 * extras. On a shared-element return, it unpacks the returned MediaItem and posts it on EventBus
 * as a MediaReenterEvent.
 */
package com.fenvaro.photos.gallery.common.lib.ui.picker

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.fenvaro.photos.gallery.common.lib.R
import fenvaro.gallery.data.structure.bean.MediaItem
import com.fenvaro.photos.gallery.simple.base.BaseGalleryActivity
import ext.ActivityUtils
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import prefs.AppPreferences
import events.MediaReenterEvent
import theme.ThemeManager

class GalleryPickerActivity : BaseGalleryActivity() {

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            // The class loader has to be set before reading the parcelable, so that the MediaItem
            // class can be found when the extras are unparceled.
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val item = data.getParcelableExtra<MediaItem>("key-result-shared")
            val from = data.getStringExtra("args-from-fragment")

            // No event is posted when the item is missing, but the source fragment name may still
            // be null.
            if (item != null) EventBus.getDefault()
                .post(MediaReenterEvent(item, from))
        }
        super.onActivityReenter(resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reuse the shared theme manager, or create it from the stored theme setting
        val current = ThemeManager.instance
        if (current == null) {
            val manager = ThemeManager()
            manager.themeMode = AppPreferences.getInstance(this).preferences.getInt("key_theme", -1)
            // WeakReference lets the singleton point at this activity without keeping it alive
            // after it is destroyed; an existing manager is just re-pointed here.
            manager.activityRef = WeakReference(this)
            ThemeManager.instance = manager
        } else {
            current.activityRef = WeakReference(this)
        }
        val isDark = ThemeManager.instance!!.isDarkTheme()
        // setTheme has to come before super.onCreate and setContentView, or the theme does not
        // apply to this window.
        setTheme(if (isDark) R.style.Theme_App_Picker_Album else R.style.Theme_App_Light_Picker_Album)
        super.onCreate(savedInstanceState)
        ActivityUtils.setupSystemBars(this, isDark)
        setContentView(R.layout.gallery_activity_main)
        intent.extras?.let {
            val fullScreen = it.getBoolean("key-full-screen", false)
            findViewById<FrameLayout>(R.id.nav_host_fragment).apply {
                // Example: key-full-screen true gives fitsSystemWindows false, so the container
                // draws under the system bars; with no extras, the layout's own setting stays.
                fitsSystemWindows = !fullScreen
            }
        }
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            ActivityUtils.addFragment(
                this,
                GalleryPickerFragment().apply { arguments = intent?.extras },
                R.id.nav_host_fragment,
                GalleryPickerFragment::class.java.simpleName
            )
        }
        applyScreenFlip(AppPreferences.getInstance(this).preferences.getInt("key_screen_flip", -1))
    }
}
