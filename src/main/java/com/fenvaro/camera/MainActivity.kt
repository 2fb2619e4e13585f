/*
 * Runs the app's home screen: it draws the window edge to edge, hosts a two-tab pager with a
 * pulsing camera button, and can start the camera session early when a preference is on. The
 * activity shares promotion and exit-dialog state through the `NotificationCounter` object.
 * `onPostResume` fills that state once per activity instance, guarded by `hasResumed` and the
 * object's own `loaded` and `adShown` flags. `onBackPressed` reads that state to choose between
 * finishing, a rate dialog and an exit dialog. `onDestroy` saves the counters to preferences, then
 * clears the shared fields so the next instance loads them again.
 */
package com.fenvaro.camera

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.hardware.Camera
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.viewpager2.widget.ViewPager2

import camera.CameraManager

import home.ComponentHolder

import com.fenvaro.cameraapp.R
import com.fenvaro.lib.photos.stickershop.activity.StickerShowActivity
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import mainui.CameraClickCallback
import mainui.PulseAnimationListener
import pager.MainPagerAdapter
import d4.FilterSource
import lib.stats.session.SessionTracker
import prefs.SharedPreferenceStore
import tasks.TaskRegistry
import base.BaseActivity
import promotionutils.ExitHelper
import apps.PackageUtils
import appinit.Initializer
import permission.PermissionRequester
import xa.ClickThrottle
import xa.PermissionHelper
import sa.CameraPermissions
import sticker.StickerGroup
import promotion.NotificationCounter
import ji.StatusItem
import ji.StatusListener

import java.io.File
import java.util.Locale

import net.fenvaro.android.xmlparser.application.AbstractApplication
import net.fenvaro.android.xmlparser.widget.dialog.ExitDialog
import net.fenvaro.android.xmlparser.widget.dialog.RateDialog

/**
 * Serves as its own click listener for the camera button, status listener for promotion lists,
 * sticker-group opener for hosted components and window-insets listener for the decor view.
 */
class MainActivity : BaseActivity(), View.OnClickListener, StatusListener, ComponentHolder,
    View.OnApplyWindowInsetsListener {

    /**
     * Assigned in `onCreate` right after `super.onCreate`, so it exists before any click can reach
     * `onClick`.
     */
    private lateinit var helper: PermissionRequester

    /**
     * Reset to false in `onCreate` and set true after the first `onPostResume` pass, so the
     * loading block there runs once per instance and not on every resume.
     */
    private var hasResumed = false
    private var bottomContainer: View? = null
    /**
     * Last bottom inset applied as a margin; starting at 0 means a zero inset causes no layout
     * change.
     */
    private var bottomInset = 0
    private var adContainer: FrameLayout? = null
    /**
     * Created in `onCreate`; `onDestroy` dereferences it with `!!`, so it relies on `onCreate`
     * having run first.
     */
    private var handler: Handler? = null

    /**
     * Needs the content view to be set already. The pager has swipes disabled, so pages change
     * only through the tabs.
     */
    private fun initIndicatorButton() {
        val ivHomeCamera = findViewById<ImageView>(R.id.btn_homeCamera)
        ivHomeCamera.setOnClickListener(this)
        val pager = findViewById<ViewPager2>(R.id.main_activity_page)
        pager.adapter = MainPagerAdapter(this)
        pager.isUserInputEnabled = false
        val tabLayout = findViewById<TabLayout>(R.id.main_activity_tab)
        tabLayout.addOnTabSelectedListener(TabStyleListener())
        // Only positions 0 and 1 get a custom view; any other position keeps the default tab view.
        TabLayoutMediator(tabLayout, pager) { tab: TabLayout.Tab, position: Int ->
            when (position) {
                0 -> tab.customView = createHomeCustomView(tab, R.string.string_home)
                1 -> tab.customView = createHomeCustomView(tab, R.string.string_filter)
            }
        }.attach()
        // Pulse Animation
        val scaleAnimation = ScaleAnimation(
            0.1f, 1f, 0.1f, 1f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        scaleAnimation.duration = 1200
        scaleAnimation.interpolator = LinearInterpolator()
        // A repeat count of 0 plays the scale once, growing the button from 10% to full size about
        // its centre over 1200 ms.
        scaleAnimation.repeatCount = 0
        scaleAnimation.setAnimationListener(PulseAnimationListener(ivHomeCamera))
        ivHomeCamera.startAnimation(scaleAnimation)
    }

    /**
     * Clicks are dropped while `ClickThrottle` reports a throttle, and only the camera button is
     * handled. It asks for the camera permission through `helper`, and `CameraClickCallback` is
     * given this activity and 0.
     */
    override fun onClick(v: View) {
        if (ClickThrottle.isThrottled()) return
        if (v.id == R.id.btn_homeCamera) {
            PermissionHelper.request(
                this,
                helper,
                CameraClickCallback(this, 0),
                CameraPermissions.CAMERA,
                true
            )
        }
    }

    /**
     * Saves the received list and shows the banner right away; it always returns true.
     */
    override fun onStatusUpdated(result: ArrayList<StatusItem>): Boolean {
        NotificationCounter.store(result)
        NotificationCounter.showBanner(this)
        return true
    }

    /**
     * The sticker screen receives the group's file name under "key-group-name" together with the
     * immersive-status-bar flag.
     */
    override fun openStickerGroup(stickerGroup: StickerGroup) {
        val intent = Intent(this, StickerShowActivity::class.java)
        intent.putExtra("isImmersiveStatusBar", true)
        intent.putExtra("key-group-name", stickerGroup.fileName)
        startActivity(intent)
    }

    /**
     * The result reaches `updateManager` only while one is set; `onDestroy` sets it to null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        NotificationCounter.updateManager?.onActivityResult(this, requestCode, resultCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        SessionTracker.resumeSession(this)
        hasResumed = false

        // 1. 窗口准备阶段 (仅系统相关操作)
        // 移除 Window 默认背景
        window.setBackgroundDrawable(null)
        val decorView = window.decorView

        // 2. 核心布局与刘海屏设置 (在 super 之前)
        // 允许 Activity 内部延伸到系统栏底层
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // These flags let content draw under the navigation bar. The bottom container is then
        // moved clear of it by `onApplyWindowInsets`.
        decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        // 刘海屏适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val layoutParams = window.attributes
            layoutParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = layoutParams
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.isNavigationBarContrastEnforced = false
            }
        }

        super.onCreate(savedInstanceState)

        // 3. 逻辑与 UI 初始化
        helper = PermissionRequester(this)
        handler = Handler()
        // The layout must be set before any `findViewById` below, or those lookups return null.
        setContentView(R.layout.camera_activity_main)

        bottomContainer = findViewById(R.id.main_activity_bottom_container)
        initIndicatorButton()

        adContainer = findViewById(R.id.adViewContainer)

        // 4. 相机快速启动
        val preference = SharedPreferenceStore.get(this)
        // Off by default. When the preference is on and a session holder with a non-null session
        // exists, the back camera is started before the user taps anything, with -1 passed as the
        // last argument.
        if (preference.getBoolean("pref_camera_fast_start", false)) {
            val handle = CameraManager.getSessionHolder()
            if (handle != null) {
                val session = handle.session
                if (session != null) {
                    (session as FilterSource).start(
                        this,
                        Camera.CameraInfo.CAMERA_FACING_BACK,
                        -1
                    )
                }
            }
        }
        // Registered last, so `bottomContainer` is already found when the first insets arrive.
        getWindow().decorView.setOnApplyWindowInsetsListener(this)
    }

    /**
     * Gives the bottom container a bottom margin equal to the system bottom inset, but only when
     * the inset changes. For example, a stored 0 and an inset of 48 set the margin to 48 and store
     * 48; a later pass that again reports 48 changes nothing.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        if (bottomInset != insets.systemWindowInsetBottom) {
            bottomContainer?.let {
                val params = it.layoutParams as ConstraintLayout.LayoutParams
                params.bottomMargin = insets.systemWindowInsetBottom
                it.layoutParams = params
            }
            bottomInset = insets.systemWindowInsetBottom
        }

        // 将 insets 返回，以便后续传递
        return insets
    }

    /* 返回键：直接退出，或显示评分/退出对话框 */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Landscape always finishes at once, before any dialog logic.
        val configuration = resources.configuration
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            finish()
            return
        }

        if (!ExitHelper.shouldShowExit(application)) {
            finish()
            return
        }

        // Stops a second back press from opening a dialog while the activity is already closing.
        if (isFinishing) return

        // Loaded lazily here because `onPostResume` may not have set the preferences yet.
        if (NotificationCounter.preferences == null) {
            NotificationCounter.preferences = PreferenceManager.getDefaultSharedPreferences(this)
        }

        // Until "APP_RATE" is true the rate dialog is shown. After that, a rated app finishes, and
        // otherwise an exit dialog appears unless the checks below allow finishing.
        if (NotificationCounter.preferences!!.getBoolean("APP_RATE", false)) {
            if (NotificationCounter.isRated(this)) {
                finish()
            } else {
                val adView = AdsHelper.getInstance(application).nativeAdLayout
                // Counts as a native ad only when the ad layout exists and holds at least one
                // child view.
                val hasNative = adView != null && adView.childCount > 0

                val listResult = NotificationCounter.listResult
                if (listResult != null && listResult.isNotEmpty()) {
                    val size = listResult.size
                    val index = NotificationCounter.selectedIndex
                    // Falls back to the first entry when `selectedIndex` is past the end; for
                    // example, size 3 with index 5 uses item 0.
                    val statusInfo = if (size > index) listResult[index] else listResult[0]

                    // Finishes only if the chosen entry's package is installed and there is no
                    // native ad to show (none loaded, or ads disabled); otherwise the exit dialog
                    // opens.
                    if (PackageUtils.isInstalled(this, statusInfo.packageName) && (!hasNative || NotificationCounter.isAdDisabled(
                            this
                        ))
                    ) {
                        finish()
                    } else {
                        val dialog = ExitDialog()
                        dialog.show(supportFragmentManager, ExitDialog.TAG)
                    }
                } else if (!hasNative || NotificationCounter.isAdDisabled(this)) {
                    finish()
                } else {
                    val dialog = ExitDialog()
                    dialog.show(supportFragmentManager, ExitDialog.TAG)
                }
            }
        } else {
            val dialog = RateDialog()
            dialog.show(supportFragmentManager, RateDialog.TAG)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Work under `!hasResumed` runs once per instance. The inner `loaded` and `adShown` checks are
     * on shared state, so they run again only after `onDestroy` resets them.
     */
    override fun onPostResume() {
        super.onPostResume()

        if (!hasResumed) {
            if (!NotificationCounter.loaded) {
                NotificationCounter.preferences =
                    PreferenceManager.getDefaultSharedPreferences(this)
                NotificationCounter.selectedIndex = 0
                NotificationCounter.appOpenTimes =
                    NotificationCounter.preferences!!.getInt("app_open_times", 0)

                // This runs only when the Play Store app is installed. If the target list contains the
                // lowercased region, say "de", listPath becomes "V3/de/PhotoAppList.xml". If the
                // region is only in the EU country list, it becomes "V3/eu/PhotoAppList.xml".
                // Otherwise it is "V3/PhotoAppList.xml".
                if (PackageUtils.isInstalled(this, "com.android.vending")) {
                    // EU countries are matched in upper case and the `region_countries` array in
                    // lower case. For example, "FR" that is absent from the array but present in
                    // the EU set gives `countryCode` "eu", which becomes "/eu".
                    val countries = ExitHelper.getEuCountries(this)
                    val regionCode = Locale.getDefault().country
                    val euTargets =
                        resources.getStringArray(R.array.region_countries)
                    val euCountryList = ArrayList(listOf(*euTargets))

                    NotificationCounter.countryCode = if (euCountryList.contains(
                            regionCode.lowercase(
                                Locale.getDefault()
                            )
                        )
                    ) {
                        regionCode.lowercase(Locale.getDefault())
                    } else if (countries.contains(regionCode.uppercase(Locale.getDefault()))) {
                        "eu"
                    } else {
                        ""
                    }

                    if (!TextUtils.isEmpty(NotificationCounter.countryCode)) {
                        NotificationCounter.countryCode = "/" + NotificationCounter.countryCode
                        NotificationCounter.listPath =
                            "V3" + NotificationCounter.countryCode + "/PhotoAppList.xml"
                    } else {
                        NotificationCounter.countryCode = ""
                        NotificationCounter.listPath = "V3/PhotoAppList.xml"
                    }

                    // Both folders sit under the app's private files directory and are created if
                    // missing.
                    NotificationCounter.iconDir = "$filesDir/icon/"
                    NotificationCounter.flashDir = "$filesDir/flashimg/"

                    val iconFolder = File(NotificationCounter.iconDir)
                    if (!iconFolder.exists()) iconFolder.mkdirs()

                    val flashFolder = File(NotificationCounter.flashDir)
                    if (!flashFolder.exists()) flashFolder.mkdirs()

                    NotificationCounter.startDialogTimes =
                        NotificationCounter.preferences!!.getInt("start_dialog_times", 0)
                    NotificationCounter.playIconIndex = NotificationCounter.preferences!!.getInt(
                        "PLAY_ICON_INDEX",
                        0
                    )
                    NotificationCounter.exitDialogCount =
                        NotificationCounter.preferences!!.getInt("exit_dialog_showed_count", 0)
                }
                // Set even without the Play Store, in which case `countryCode`, `listPath` and the
                // folders stay as they were.
                NotificationCounter.loaded = true
            }

            // Runs after the fields above are filled, because it reads the shared state they set.
            NotificationCounter.load(this, this)
            hasResumed = true

            // Application init, ad loading and the banner happen once until `onDestroy` clears
            // `adShown`.
            if (!NotificationCounter.adShown) {
                val app = application
                if (app is Initializer) {
                    app.initialize()
                }
                NotificationCounter.adShown = true
                NotificationCounter.loadAds(this)

                adContainer?.let {
                    AdsHelper.getInstance(AbstractApplication.getApplication()).showBannerAd(it)
                }
            }
        }

        // Checked on every resume, so a result that arrives while paused is shown when the user
        // returns.
        if (NotificationCounter.pendingResult != null) {
            NotificationCounter.showBanner(this)
        }

        // Only hides the container; nothing in this activity makes it visible again.
        if (NotificationCounter.isAdDisabled(this)) {
            adContainer?.visibility = View.GONE
        }
    }

    companion object {
        private const val DEFAULT_INDEX = 0

        /**
         * Clears the tab background and inflates a one-line text view whose `text1` id is what
         * `TabStyleListener` looks up.
         */
        private fun createHomeCustomView(tab: TabLayout.Tab, @StringRes text: Int): View {
            tab.view.background = null
            val textView = LayoutInflater.from(tab.view.context)
                .inflate(android.R.layout.simple_list_item_1, tab.view, false) as TextView
            // TabLayout fills text1 of a custom view from the tab's own text and hides it when the
            // tab has none, so the text goes on the tab.
            tab.setText(text)
            return textView
        }
    }

    /**
     * The ad view is destroyed before `super.onDestroy` while its container is still attached.
     */
    override fun onDestroy() {
        adContainer?.let {
            AdsHelper.getInstance(AbstractApplication.getApplication()).destroyAd(it)
        }
        super.onDestroy()

        handler!!.removeCallbacksAndMessages(null)
        adContainer = null

        val app = application
        NotificationCounter.isForeground = false

        // Saves the open count and exit-dialog count, each plus one; for example, 4 opens are
        // stored as 5. Nothing is saved when the preferences were never loaded.
        NotificationCounter.preferences?.let {
            it.edit {
                putInt("app_open_times", NotificationCounter.appOpenTimes + 1)
                putInt(
                    "exit_dialog_showed_count",
                    NotificationCounter.exitDialogCount + 1
                )
                putInt("PLAY_ICON_INDEX", NotificationCounter.playIconIndex)
            }
        }

        // Resets the shared fields so the next `onPostResume` loads everything again;
        // `preferences`, `countryCode` and `listPath` keep their values.
        NotificationCounter.loaded = false
        NotificationCounter.exitShown = false
        NotificationCounter.adShown = false
        NotificationCounter.appOpenTimes = 0
        NotificationCounter.pendingResult = null
        NotificationCounter.pendingStatus = null
        NotificationCounter.listResult = null
        NotificationCounter.updateManager = null
        NotificationCounter.exitDialogCount = 0

        AdsHelper.getInstance(app).release()

        // Every registered task is cancelled and observers receive an empty list before the
        // registry's own list is cleared.
        val registry = TaskRegistry.instance()
        for (task in registry.tasks) {
            task.cancel()
        }
        registry.liveTasks.setValue(ArrayList())
        registry.tasks.clear()
        // Pairs with the `resumeSession` call at the start of `onCreate`.
        SessionTracker.pauseSession(this)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Sets the selected tab's text to bold and returns unselected tabs to the normal typeface;
     * reselecting changes nothing. Tabs without a custom view or `text1` are skipped through the
     * null checks.
     */
    private class TabStyleListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            val textView = tab?.customView?.findViewById<TextView?>(android.R.id.text1)
            textView?.typeface = Typeface.DEFAULT_BOLD
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            val textView = tab.customView?.findViewById<TextView?>(android.R.id.text1)
            textView?.typeface = Typeface.DEFAULT
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {}
    }
}
