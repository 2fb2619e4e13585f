/*
 * Hosts the gallery home screen. It picks a dark or light theme through the shared ThemeManager,
 * installs LibCameraHomeFragment into the fragment container, and wires the toolbar, tab bar and
 * SelectTopView to that fragment. Tab clicks and select-all or cancel actions flow from the
 * activity's views into the fragment. Select-mode and selection-size changes come back as EventBus
 * events, which swap the toolbar for the select bar and show or hide the more-permission tip.
 * Activity results and shared-element reentry results are re-posted on EventBus. A banner ad is
 * loaded in onCreate and released in onDestroy, and PermissionHelper stays registered between
 * onStart and onStop.
 */
package com.fenvaro.photos.gallery.home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.work.impl.u_2
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.detail.LibMediaDetailActivity
import com.fenvaro.photos.gallery.simple.base.BaseActivity
import com.fenvaro.photos.gallery.simple.widget.SelectTopView
import com.fenvaro.photos.gallery.viewmodel.GalleryViewModel
import com.fenvaro.promotion.ads.helper.AdsHelper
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
import permission.PermissionUtils
import preferences.GalleryPreferences
import systembar.SystemBarUtils
import theme.ThemeManager

class LibCameraHomeActivity : BaseActivity(), ComponentHolder, MediaUpdateListener {

    val viewModel: GalleryViewModel by viewModels()
    /**
     * Assigned only when the toolbar has a gift item and c_2.r(this) returns false; otherwise it
     * stays null, and the safe calls then skip any badge work.
     */
    private var giftBadgeView: GiftBadgeActionView? = null
    internal lateinit var mToolbar: Toolbar
    internal lateinit var mTabLayout: TabLayout
    internal lateinit var mSelectTopView: SelectTopView
    /**
     * Nullable so that onDestroy releases a banner only after onCreate has stored the container.
     */
    internal var adContainer: FrameLayout? = null
    internal lateinit var mTipsNeedMorePermission: View
    /**
     * Assigned in onCreate. Back presses, tab clicks and select-bar callbacks all read it, so
     * reading it before onCreate throws UninitializedPropertyAccessException.
     */
    internal lateinit var mLibCameraHomeFragment: LibCameraHomeFragment
    /**
     * Makes sure the delayed permission tip is posted at most once for each instance of the
     * activity.
     */
    internal var delayedTipShown = false
    private val themeResIds = listOf(2132017551, 2132017363)

    /**
     * Holds the value of the last SelectModeChangeEvent; the delayed tip, the size handler and the
     * tip visibility logic all read it.
     */
    private var selectMode = false

    override fun isPromotionEnabled(): Boolean = false

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    /**
     * Runs on return from a shared-element launch. When the result is RESULT_OK and a MediaItem
     * sits under "key-result-shared", it is posted as a SharedMediaEvent with the
     * "args-from-fragment" tag, which may be null. A missing item posts nothing.
     */
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Gives the extras the class loader that holds MediaItem, so the parcelable can be
            // rebuilt when it is read.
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
        // Every result is forwarded after the framework has dispatched it, whatever its request or
        // result code.
        EventBus.getDefault().post(ActivityResultEvent(requestCode, resultCode, data))
    }

    /**
     * Back is handled in this order: pop the fragment back stack, then leave photo select mode,
     * then leave album select mode, and finish only when none of these applies. Example: with an
     * empty back stack and photos in select mode, the first press leaves select mode and the
     * second press closes the activity.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
            return
        }
        val photosFragment = mLibCameraHomeFragment.photosFragment
        if (photosFragment.isSelectMode) {
            photosFragment.exitSelectMode()
            return
        }
        val albumsFragment = mLibCameraHomeFragment.albumFragment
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
            // The theme mode is read from "key_theme" only when the manager is first created, with
            // -1 when nothing is stored. Later activities reuse that value without reading it
            // again.
            themeManager.themeMode = GalleryPreferences.getInstance(this).sharedPreferences.getInt("key_theme", -1)
            // A weak reference keeps the process-wide manager from holding a destroyed activity
            // alive.
            themeManager.contextRef = WeakReference(this)
            ThemeManager.instance = themeManager
        } else {
            currentThemeManager.contextRef = WeakReference(this)
        }
        val isDarkMode = ThemeManager.instance!!.isDarkMode()
        // setTheme has to run before super.onCreate and setContentView so that the chosen style
        // applies to the inflated layout.
        setTheme(if (isDarkMode) R.style.CGalleryNoBarTheme else R.style.CGalleryFullScreenXTheme)
        super.onCreate(savedInstanceState)

        SystemBarUtils.setupSystemBars(this, isDarkMode, systemBarColor)

        setContentView(R.layout.gallery_activity_home)
        // This runs only when the launch intent has extras. If "key-full-screen" is true,
        // fitsSystemWindows is turned off on the root so content can draw under the system bars.
        intent.extras?.let { args ->
            val full = args.getBoolean("key-full-screen", false)
            findViewById<ConstraintLayout>(R.id.cl_cgallery_home_root)
                .fitsSystemWindows = !full
        }
        // The permission request is made only while access is still missing.
        if (!PermissionUtils.isGranted()) {
            checkPermission()
        }
        com.google.android.play.core.appupdate.c_2.y(this, this)

        val args = intent?.extras
        // The fragment gets the activity's own intent extras as its arguments.
        val homeFragment = LibCameraHomeFragment().apply {
            arguments = args
        }
        // commitAllowingStateLoss lets the replace go ahead even after the state has been saved,
        // at the cost of leaving it out of that saved state.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fcv_cgallery, homeFragment, null)
            .commitAllowingStateLoss()
        // The reference is kept directly because the commit is not carried out at once, so the
        // fragment cannot yet be looked up in the manager.
        mLibCameraHomeFragment = homeFragment
        homeFragment.callback = fragmentCallback

        mToolbar = findViewById(R.id.toolbar_cgallery_home)
        mToolbar.setNavigationOnClickListener {
            this@LibCameraHomeActivity.onBackPressed()
        }
        // If the menu has no gift item, nothing here runs.
        mToolbar.menu.findItem(R.id.action_gift)?.also { item ->
            if (!com.google.android.play.core.appupdate.c_2.r(this)) {
                giftBadgeView = item.actionView as GiftBadgeActionView
                giftBadgeView?.apply {
                    // Reads the themed icActionGiftBackground colour and falls back to magenta
                    // when the theme does not define it. The TypedArray is recycled right after
                    // the read.
                    val attrs = obtainStyledAttributes(intArrayOf(R.attr.icActionGiftBackground))
                    val defaultColor = Color.MAGENTA
                    val giftColor = attrs.getColor(0, defaultColor)
                    attrs.recycle()
                    setGiftColor(giftColor)
                }
                // The gift item's visibility follows u_2.r().
                item.isVisible = u_2.r()
            } else {
                item.isVisible = false
            }
        }
        mToolbar.setOnMenuItemClickListener(mOnMenuItemClickListener)

        mTabLayout = findViewById(R.id.tablayout_cgallery_home)
        mTabLayout.addOnTabSelectedListener(tabListener)

        mSelectTopView = findViewById(R.id.selectTopView)
        mSelectTopView.setup()
        mSelectTopView.setSelectCallback(selectCallback)

        val adLayout = findViewById<FrameLayout>(R.id.adContainer)
        AdsHelper.getInstance(application).loadBannerAd(application, adLayout!!, null)
        // onDestroy releases the banner through this field.
        adContainer = adLayout

        mTipsNeedMorePermission = findViewById(R.id.gallery_permission_tips_view)

        mTipsNeedMorePermission.setOnClickListener {
            checkPermission()
        }

        // The task is posted to the tab layout so it runs on the UI thread 3000 ms later. It shows
        // nothing if select mode has been entered in the meantime.
        if (!delayedTipShown) {
            delayedTipShown = true
            mTabLayout.postDelayed({
                if (!selectMode) {
                    PermissionHelper.showTips(this, false)
                }
            }, 3000L)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        adContainer?.let {
            AdsHelper.getInstance(application).releaseBannerAd(it)
        }
    }

    /**
     * The tip is re-checked on every resume because access may have changed in system settings.
     * When the base permission is not granted, the tip's visibility is left unchanged.
     */
    override fun onResume() {
        super.onResume()
        if (PermissionUtils.isGranted()) {
            if (PermissionHelper.hasFullAccess(this, false)) {
                mTipsNeedMorePermission.visibility = View.GONE
            } else {
                mTipsNeedMorePermission.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Runs on the main thread because it changes views. The toolbar goes INVISIBLE, so it keeps
     * its space, while the select bar uses GONE. The event is passed on to the home fragment, and
     * the permission tip is always hidden during select mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeChangeEvent) {
        selectMode = event.isSelectMode
        mSelectTopView.visibility = if (selectMode) View.VISIBLE else View.GONE
        mToolbar.visibility = if (selectMode) View.INVISIBLE else View.VISIBLE
        mLibCameraHomeFragment.onSelectModeChangeEvent(event)
        if (PermissionUtils.isGranted()) {
            if (selectMode || PermissionHelper.hasFullAccess(this, false)) {
                mTipsNeedMorePermission.visibility = View.GONE
            } else {
                mTipsNeedMorePermission.visibility = View.VISIBLE
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChangeEvent(event: SelectSizeChangeEvent) {
        // Size events that arrive outside select mode are dropped, so the hidden select bar is
        // never updated.
        if (selectMode) {
            mSelectTopView.setSelectCount(event.selectCount)
            mSelectTopView.updateSelectAllState(event.isAllSelected)
        }
    }

    override fun getDetailActivityClass(): Class<*> = LibMediaDetailActivity::class.java

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so PermissionHelper holds the activity only while it
        // is visible.
        PermissionHelper.register(this)
    }

    override fun onStop() {
        super.onStop()
        PermissionHelper.unregister(this)
    }

    /**
     * After the c_2 calls on the changed URIs, the gift badge is refreshed only when u_2.r() is
     * true and the badge view exists.
     */
    override fun onMediaUpdated(uriList: ArrayList<Uri>) {
        com.google.android.play.core.appupdate.c_2.a(uriList)

        // An IllegalStateException here is logged and swallowed, so the badge refresh below still
        // runs.
        try {
            com.google.android.play.core.appupdate.c_2.b(this)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        if (u_2.r()) {
            giftBadgeView?.updateBadge()
        }

    }

    /**
     * Given to the home fragment in onCreate; calling it opens the final dialog with NAVIGATION
     * passed for both arguments.
     */
    private val fragmentCallback: () -> Unit = {
        final_widget.showFinalDialog(
            this,
            StartToRate.NAVIGATION,
            StartToRate.NAVIGATION
        )
    }

    /**
     * Returns true only for the gift item, which marks the click as handled; every other item is
     * reported as unhandled.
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
     * Tab position 0 shows photos and any other position shows albums. Unselect and reselect do
     * nothing.
     */
    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            val p = tab.position
            if (p == 0) {
                mLibCameraHomeFragment.setPhotos()
            } else {
                mLibCameraHomeFragment.setAlbums()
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
            mLibCameraHomeFragment.setSelectAll(isAll)
        }

        override fun onCancel() {
            mLibCameraHomeFragment.cancelSelect()
        }

    }
}
