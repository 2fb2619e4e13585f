/*
 * Hosts the file manager's gallery home screen and is built the same way as the camera home. It
 * themes itself through the shared ThemeManager, installs LibFileManagerHomeFragment, and routes
 * toolbar, tab and select-bar actions into it. Select-mode and selection-size events arriving on
 * EventBus only swap the toolbar for SelectTopView and update its count; they are not passed to
 * the fragment. There is no banner ad and no more-permission tip view. Activity results and
 * shared-element reentry results are re-posted on EventBus, and PermissionHelper stays registered
 * between onStart and onStop.
 */
package com.fenvaro.photos.gallery.home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.work.impl.u_2
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.detail.LibMediaDetailActivity
import com.fenvaro.photos.gallery.simple.base.BaseActivity
import com.fenvaro.photos.gallery.simple.widget.SelectTopView
import com.fenvaro.photos.gallery.viewmodel.GalleryViewModel
import com.google.android.material.tabs.TabLayout
import component.ComponentHolder
import event.ActivityResultEvent
import event.SelectModeChangeEvent
import event.SelectSizeChangeEvent
import event.SharedMediaEvent
import gift.GiftHelper
import helper.PermissionHelper
import java.lang.ref.WeakReference
import listener.MediaUpdateListener
import net.fenvaro.android.xmlparser.widget.view.GiftBadgeActionView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import preferences.GalleryPreferences
import systembar.SystemBarUtils
import theme.ThemeManager

class LibFileManagerHomeActivity : BaseActivity(), ComponentHolder, MediaUpdateListener {

    val viewModel: GalleryViewModel by viewModels()
    /**
     * Assigned only when the toolbar menu has a gift item; while it stays null, badge refreshes
     * are skipped.
     */
    private var giftBadgeView: GiftBadgeActionView? = null
    internal lateinit var mToolbar: Toolbar
    internal lateinit var mTabLayout: TabLayout
    internal lateinit var mSelectTopView: SelectTopView
    /**
     * Assigned in onCreate. Back handling, tab clicks and select callbacks all read it, so none of
     * them may run before onCreate.
     */
    internal lateinit var fileManagerHomeFragment: LibFileManagerHomeFragment
    /**
     * Makes sure the delayed permission tip is posted at most once for each instance.
     */
    internal var delayedTipShown = false
    private val themeResIds = listOf(2132017551, 2132017363)

    private var selectMode = false

    override fun isPromotionEnabled(): Boolean = false

    /**
     * A RESULT_OK result carrying a MediaItem under "key-result-shared" is re-posted as a
     * SharedMediaEvent tagged with "args-from-fragment". A missing item posts nothing.
     */
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Sets the class loader that holds MediaItem so the parcelable extra can be rebuilt.
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val mediaItem = data.getParcelableExtra<MediaItem>("key-result-shared")
            val fromFragment = data.getStringExtra("args-from-fragment")
            mediaItem?.let {
                EventBus.getDefault().post(SharedMediaEvent(it, fromFragment))
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result after the framework has dispatched it, whatever its request or
        // result code.
        EventBus.getDefault().post(ActivityResultEvent(requestCode, resultCode, data))
    }

    /**
     * Pops the back stack first, then leaves photo or album select mode, and finishes only when
     * none of these applies. Example: if albums are in select mode, one press leaves select mode
     * and the next press finishes.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
            return
        }
        val photosFragment = fileManagerHomeFragment.photosFragment
        if (photosFragment.isSelectMode) {
            photosFragment.exitSelectMode()
            return
        }
        val albumsFragment = fileManagerHomeFragment.albumFragment
        if (albumsFragment.isSelectMode) {
            albumsFragment.exitSelectMode()
            return
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Create the shared theme manager on first use, otherwise just point it at this activity
        val currentThemeManager = ThemeManager.instance
        if (currentThemeManager == null) {
            val themeManager = ThemeManager()
            // The stored "key_theme" value, or -1 when none exists, is read only when the shared
            // manager is first created.
            themeManager.themeMode = GalleryPreferences.getInstance(this).sharedPreferences.getInt("key_theme", -1)
            themeManager.contextRef = WeakReference(this)
            ThemeManager.instance = themeManager
        } else {
            currentThemeManager.contextRef = WeakReference(this)
        }
        val isDarkMode = ThemeManager.instance!!.isDarkMode()
        // The style must be set before super.onCreate and setContentView inflate the layout.
        setTheme(if (isDarkMode) R.style.GalleryNoBarTheme else R.style.GalleryFullScreenXTheme)
        super.onCreate(savedInstanceState)
        SystemBarUtils.setupSystemBars(this, isDarkMode, systemBarColor)
        setContentView(R.layout.gallery_activity_home)
        // When the extras set "key-full-screen" to true, fitsSystemWindows is turned off so
        // content can draw under the system bars.
        intent.extras?.let { args ->
            val full = args.getBoolean("key-full-screen", false)
            findViewById<ConstraintLayout>(R.id.cl_cgallery_home_root)
                .fitsSystemWindows = !full
        }
        // The permission check runs on every create, whether or not access has already been
        // granted.
        checkPermission()
        com.google.android.play.core.appupdate.c_2.y(this, this)

        val args = intent?.extras
        val homeFragment = LibFileManagerHomeFragment().apply {
            arguments = args
        }
        // commitAllowingStateLoss lets the replace go through even after the state has been saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fcv_cgallery, homeFragment, null)
            .commitAllowingStateLoss()
        fileManagerHomeFragment = homeFragment
        homeFragment.callback = fragmentCallback

        mToolbar = findViewById(R.id.toolbar_cgallery_home)
        mToolbar.setNavigationOnClickListener {
            this@LibFileManagerHomeActivity.onBackPressed()
        }
        // No c_2.r check applies here: whenever the gift item exists, it is tinted and its
        // visibility follows u_2.r().
        mToolbar.menu.findItem(R.id.action_gift)?.also { item ->
            giftBadgeView = item.actionView as GiftBadgeActionView
            giftBadgeView?.apply {
                // Falls back to magenta when the theme has no icActionGiftBackground colour, and
                // recycles the TypedArray after reading it.
                val attrs = obtainStyledAttributes(intArrayOf(R.attr.icActionGiftBackground))
                val defaultColor = Color.MAGENTA
                val giftColor = attrs.getColor(0, defaultColor)
                attrs.recycle()
                setGiftColor(giftColor)
            }
            item.setVisible(u_2.r())
        }
        mToolbar.setOnMenuItemClickListener(mOnMenuItemClickListener)

        mTabLayout = findViewById(R.id.tablayout_cgallery_home)
        mTabLayout.addOnTabSelectedListener(tabListener)

        mSelectTopView = findViewById(R.id.selectTopView)
        mSelectTopView.setup()
        mSelectTopView.setSelectCallback(selectCallback)
        if (!delayedTipShown) {
            delayedTipShown = true
            // Runs on the UI thread after 3000 ms and does nothing if select mode has started by
            // then.
            mTabLayout.postDelayed({
                if (!selectMode) {
                    PermissionHelper.showTips(this, false)
                }
            }, 3000L)
        }
    }

    /**
     * Only swaps the toolbar (INVISIBLE, keeping its space) for the select bar (GONE when hidden);
     * the fragment does not receive this event from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeChangeEvent) {
        selectMode = event.isSelectMode
        mSelectTopView.visibility = if (selectMode) View.VISIBLE else View.GONE
        mToolbar.visibility = if (selectMode) View.INVISIBLE else View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChangeEvent(event: SelectSizeChangeEvent) {
        // Counts that arrive outside select mode are dropped.
        if (selectMode) {
            mSelectTopView.setSelectCount(event.selectCount)
            mSelectTopView.updateSelectAllState(event.isAllSelected)
        }
    }

    override fun getDetailActivityClass(): Class<*> = LibMediaDetailActivity::class.java

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so PermissionHelper is registered only while the
        // activity is started.
        PermissionHelper.register(this)
    }

    override fun onStop() {
        super.onStop()
        PermissionHelper.unregister(this)
    }

    /**
     * After the c_2 calls, the badge is refreshed only when u_2.r() is true and a badge view was
     * set up.
     */
    override fun onMediaUpdated(uriList: ArrayList<Uri>) {
        com.google.android.play.core.appupdate.c_2.a(uriList)

        // An IllegalStateException here is logged and swallowed, so the badge refresh still runs.
        try {
            com.google.android.play.core.appupdate.c_2.b(this)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        if(u_2.r()){
            giftBadgeView?.updateBadge()
        }

    }

    /**
     * Given to the home fragment in onCreate; calling it opens the final dialog with NAVIGATION
     * for both arguments.
     */
    private val fragmentCallback: () -> Unit = {
        final_widget.showFinalDialog(
            this,
            StartToRate.NAVIGATION,
            StartToRate.NAVIGATION
        )
    }

    /**
     * Reports only the gift item as handled; every other item returns false.
     */
    private var mOnMenuItemClickListener = Toolbar.OnMenuItemClickListener { item ->
        when (item.getItemId()) {
            R.id.action_gift -> {
                GiftHelper.openGifts(this)
                return@OnMenuItemClickListener true

            }
        }
        return@OnMenuItemClickListener false
    }

    /**
     * Tab position 0 shows photos and every other position shows albums. Unselect and reselect are
     * ignored.
     */
    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            val p = tab.position
            if (p == 0) {
                fileManagerHomeFragment.setPhotos()
            } else {
                fileManagerHomeFragment.setAlbums()
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {

        }

        override fun onTabReselected(tab: TabLayout.Tab?) {

        }
    }

    /**
     * Passes the select bar's select-all toggle and cancel actions on to the home fragment.
     */
    private val selectCallback = object : OnSelectCallback {
        override fun onSelectAll(isAll: Boolean) {
            fileManagerHomeFragment.setSelectAll(isAll)
        }

        override fun onCancel() {
            fileManagerHomeFragment.cancelSelect()
        }

    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
