/*
 * Hosts the home screen: it inflates a layout holding a navigation host, draws edge to edge with
 * only display-cutout padding, and sets status and navigation bar icon contrast from the night
 * mode. Creation also runs a setup of shared static state in c_2, guarded by c_2.n, and enqueues
 * ConfigFileAnalysisWork. onDestroy writes some of those counters back to preferences and resets
 * the statics, so the next creation runs the setup again. onPause records whether camera
 * permission is missing, and onResume uses that flag and firstFocus to decide on a RateDialog. Key
 * presses go to the navigation host's child fragments before the activity's own handling.
 */
package com.faceunity.camera8.view

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.FrameLayout
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import apps.PackageUtils
import com.fenvaro.lib.photos.stickershop.activity.StickerShowActivity
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.faceunity.fu_ui.data.remote.ConfigFileAnalysisWork
import com.faceunity.fu_ui.view.viewmodels.HomeViewModel
import com.google.android.play.core.appupdate.c_2
import app.home.BaseThemedActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.viewbinding.ViewBindings
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import errors.InvalidParamsException
import home.ActivityHomeBinding
import home.ComponentHolder
import java.io.File
import java.util.Arrays
import java.util.Locale
import kotlinx.coroutines.launch
import listener.AppListCallback
import net.fenvaro.android.xmlparser.application.AbstractApplication
import net.fenvaro.android.xmlparser.widget.dialog.RateDialog
import sticker.StickerGroup

class HomeActivity : BaseThemedActivity(), ComponentHolder, AppListCallback, GeneratedComponentManager<Any> {

    /**
     * Set in onCreate before setContentView; onKeyDown reaches the navigation host through it.
     */
    private lateinit var viewBinding: ActivityHomeBinding

    /**
     * Filled in setupOnCreate only when the application is a GeneratedComponentManager, otherwise
     * stays null; cleared in teardownOnDestroy.
     */
    private var cameraSession: SavedStateHandleHolder? = null

    /**相机权限是否被拒绝.*/
    private var cameraPermissionDenied = false

    @Volatile
    private var componentManager: ActivityComponentManager? = null

    private val componentLock: Any = Any()

    fun getComponentManager(): ActivityComponentManager {
        return componentManager ?: synchronized(componentLock) {
            componentManager ?: ActivityComponentManager(this).also { componentManager = it }
        }
    }

    override fun generatedComponent(): Any = getComponentManager().generatedComponent()

    // UI是否已注入.
    private var injected: Boolean = false

    init {
        addOnContextAvailableListener {
            if (!injected) {
                injected = true
            }
        }
    }

    private val viewModel: HomeViewModel by viewModels()

    /**
     * True until the window first gains focus; while true, onResume skips the rate-dialog check,
     * so the first resume after launch never shows it.
     */
    private var firstFocus: Boolean = true

    /**
     * Wraps the default factory with Hilt's activity factory, so viewModels() above obtains
     * HomeViewModel through it.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    /**
     * enableEdgeToEdge runs before setupOnCreate, which is where super.onCreate is called;
     * setDecorFitsSystemWindows(false) then lets content draw behind the system bars.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        setupOnCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val insetsController = WindowInsetsControllerCompat(
            window,
            window.decorView
        )
        // Only left and right cutout insets become padding, so content still runs under the status
        // and navigation bars; the insets are returned unconsumed so child views receive them too.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { v, windowInsets ->
            val displayCutout = windowInsets.getInsets(WindowInsetsCompat.Type.displayCutout())
            v.updatePadding(
                left = displayCutout.left,
                right = displayCutout.right
            )
            windowInsets
        }
        val contentView = layoutInflater.inflate(R.layout.activity_home, null, false)

        // Throws with the resource name if the layout lacks nav_host_fragment, instead of failing
        // later in onKeyDown.
        val fragment = ViewBindings.findChildViewById<FragmentContainerView>(contentView, R.id.nav_host_fragment) as FragmentContainerView?
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    contentView.resources.getResourceName(
                        R.id.nav_host_fragment
                    )
                )
            )
        // The cast requires activity_home's root to be a FrameLayout; any other root type throws
        // ClassCastException.
        val rootView = contentView as FrameLayout
        viewBinding = ActivityHomeBinding(rootView, fragment)
        setContentView(rootView)
        // One-time promotion setup for this process.
        if (!c_2.n) {
            // Counts each run of this setup: a stored 2 becomes 3, and onResume treats an odd
            // count as allowing the rate dialog.
            val preferences = PreferenceManager.getDefaultSharedPreferences(this)
            c_2.t = preferences
            c_2.h = 0
            preferences.edit()
                .putLong(
                    "rate_dialog_showed_count",
                    c_2.t.getLong("rate_dialog_showed_count", 0L) + 1L
                ).apply()
            if (PackageUtils.isInstalled(this, "com.android.vending")) {
                val euCountries = ArrayList(Arrays.asList(*resources.getStringArray(2130903051)))
                val country = Locale.getDefault().country
                // Lowercase country code if the second string array lists it, else "eu" if the
                // first array lists the uppercase code, else empty. A region of "eu" gives c_2.l
                // "/eu" and c_2.i "V3/eu/PhotoAppList.xml"; an empty region gives
                // "V3/PhotoAppList.xml".
                val region: String =
                    if (ArrayList(Arrays.asList(*resources.getStringArray(2130903070)))
                            .contains(country.lowercase(Locale.getDefault()))
                    ) {
                        country.lowercase(Locale.getDefault())
                    } else if (euCountries.contains(country.uppercase(Locale.getDefault()))) {
                        "eu"
                    } else {
                        ""
                    }
                c_2.l = region
                if (!TextUtils.isEmpty(region)) {
                    c_2.l = "/" + c_2.l
                    c_2.i = "V3" + c_2.l + "/PhotoAppList.xml"
                } else {
                    c_2.l = ""
                    c_2.i = "V3/PhotoAppList.xml"
                }
                // Both paths end in a slash so names can be appended directly; the directories are
                // created when missing.
                c_2.j = "$filesDir/icon/"
                c_2.k = "$filesDir/flashimg/"
                val iconDir = File(c_2.j)
                if (!iconDir.exists()) {
                    iconDir.mkdirs()
                }
                val flashImageDir = File(c_2.k)
                if (!flashImageDir.exists()) {
                    flashImageDir.mkdirs()
                }
                // Counters are loaded here; onDestroy stores exit_dialog_showed_count as c_2.v + 1
                // and PLAY_ICON_INDEX back from c_2.q.
                c_2.p = c_2.t.getInt("start_dialog_times", 0)
                c_2.q = c_2.t.getInt("PLAY_ICON_INDEX", 0)
                c_2.v = c_2.t.getInt("exit_dialog_showed_count", 0)
            }
            // onDestroy sets this back to false, so the guard holds only until this activity is
            // destroyed.
            c_2.n = true
        }
        // Runs on every creation, outside the guard above.
        c_2.y(this, this)
        // The sticker config sync; it keeps the versions it stored, so a rerun reads only the version files.
        WorkManager.getInstance(this).enqueueUniqueWork(
            ConfigFileAnalysisWork::class.java.name, ExistingWorkPolicy.KEEP,
            OneTimeWorkRequest.from(ConfigFileAnalysisWork::class.java)
        )
        // Light bar icons are requested unless the mode is exactly night; an undefined night mode
        // also gets light bars.
        lifecycleScope.launch {
            val nightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            val lightBars = nightMode != Configuration.UI_MODE_NIGHT_YES
            insetsController.isAppearanceLightStatusBars = lightBars
            insetsController.isAppearanceLightNavigationBars = lightBars
        }
    }

    /**
     * super.onDestroy runs first through teardownOnDestroy. The exit count is saved incremented,
     * for example a loaded 4 is stored as 5, before c_2.v is zeroed; preferences are written only
     * if c_2.t was set.
     */
    override fun onDestroy() {
        teardownOnDestroy()
        val app = application
        c_2.m = false
        val preferences = c_2.t
        if (preferences != null) {
            val editor = preferences.edit()
            editor.putInt("exit_dialog_showed_count", c_2.v + 1)
            editor.putInt("PLAY_ICON_INDEX", c_2.q)
            editor.apply()
        }
        c_2.n = false
        c_2.o = false
        c_2.x = false
        c_2.w = false
        c_2.r = null
        c_2.s = null
        c_2.u = null
        c_2.v = 0
        AdsHelper.getInstance(app).release()
    }

    /**
     * Every child fragment implementing KeyEvent.Callback receives the event, even after another
     * has handled it; super.onKeyDown runs only when none returned true.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var isHandled = false
        viewBinding.navHostFragment.getFragment<NavHostFragment>().childFragmentManager
            .fragments.forEach { fragment ->
                if (fragment is KeyEvent.Callback && fragment.onKeyDown(keyCode, event)) {
                    isHandled = true
                }
            }
        return isHandled || super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // Checked at each pause; onResume suppresses the rate dialog if permission was missing at
        // the last pause.
        cameraPermissionDenied = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED
    }

    override fun onResume() {
        super.onResume()
        if (!firstFocus && !cameraPermissionDenied) {
            if (c_2.t == null) {
                c_2.t = PreferenceManager.getDefaultSharedPreferences(this)
            }
            val preferences = c_2.t
            // The dialog needs APP_RATE not true, c_2.x still false and an odd
            // rate_dialog_showed_count: 3 % 2 = 1 shows it, 4 skips it.
            if ((preferences == null || !preferences.getBoolean("APP_RATE", false)) && !c_2.x &&
                c_2.t.getLong("rate_dialog_showed_count", 0L) % 2L != 0L
            ) {
                val app = application
                val ratePackage: String
                val rateEmail: String
                // An AbstractApplication must return a non-null first value and a non-empty second
                // one or InvalidParamsException is thrown; any other application passes empty
                // strings.
                if (app is AbstractApplication) {
                    val rateParams = app.rateParams()
                    val first = rateParams.first
                    val second = rateParams.second
                    if (first == null || TextUtils.isEmpty(second)) {
                        throw InvalidParamsException("AbstractApplication.rateParams()\u4e0d\u80fd\u8fd4\u56de\u7a7a\u3002\u8fd4\u56de<\u5305\u540d,\u90ae\u7bb1>\u6216<\"\",\u90ae\u7bb1>\u3002")
                    }
                    ratePackage = first
                    rateEmail = second
                } else {
                    ratePackage = ""
                    rateEmail = ""
                }
                // Set before showing so later resumes skip the dialog until onDestroy clears
                // c_2.x.
                c_2.x = true
                RateDialog.show(supportFragmentManager, rateEmail, ratePackage)
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Only the first focus gain counts; reapplying insets then rereads the cutout through the
        // listener installed in onCreate.
        if (hasFocus && firstFocus) {
            firstFocus = false
            lifecycleScope.launch {
                ViewCompat.requestApplyInsets(window.decorView)
            }
        }
    }

    override fun openStickerGroup(item: StickerGroup) {
        // StickerShowActivity receives the group's fileName under "key-group-name".
        val intent = Intent(
            this,
            StickerShowActivity::class.java
        )
        intent.putExtra(
            "key-group-name",
            item.fileName
        )
        startActivity(intent)
    }

    override fun onAppListLoaded(list: ArrayList<*>) {
        c_2.a(list)
        // Runs between the two c_2 calls, after c_2.a has the new list.
        invalidateOptionsMenu()
        c_2.b(this)
    }

    /**
     * Calls super.onCreate, then hands the SavedStateHandleHolder the default creation extras when
     * it reports itself invalid.
     */
    private fun setupOnCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (application is GeneratedComponentManager<*>) {
            val session = getComponentManager().savedStateHandleHolder
            cameraSession = session
            if (session.isInvalid()) {
                session.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    /**
     * Calls super.onDestroy before clearing the holder kept in cameraSession.
     */
    private fun teardownOnDestroy() {
        super.onDestroy()
        cameraSession?.clear()
    }

    companion object {
        @JvmField
        val INITIAL_FLAG = 0
    }
}
