/*
 * Main gallery screen: it picks the theme, places a HomeFragment in the content area and ties the
 * toolbar, a two-tab TabLayout and a selection bar to that fragment. The tabs are attached only
 * when the fragment reports through TabSetupCallback that its ViewPager is ready, because the
 * mediator needs the pager. Selection state arrives as main-thread EventBus events that swap the
 * toolbar for the selection bar, and the bar's buttons call back into the fragment. Activity
 * results and shared-element re-entry data are re-posted on EventBus. The promotion SDK and the
 * storage permission flow start from onCreate, and a granted permission initializes LibsManager
 * with this activity's path provider.
 */
package fenvaro.gallery.ui.base.libs

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.view.ViewCompat
import base.BaseGalleryActivity
import base.GalleryViewModel
import fenvaro.gallery.ui.base.libs.TabSetupCallback
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.ui.base.widgets.SelectTopView
import events.ActivityResultEvent
import events.MediaReenterEvent
import events.SelectModeChangeEvent
import events.SelectSizeChangeEvent
import extensions.addFragment
import extensions.applySystemBars
import gallery.LibsManager
import gallery.R
import gift.GiftSettings
import helper.ActivityTracker
import helper.DpUtils
import helper.ScreenHelper
import host.GalleryHost
import menu.MenuActionFragment
import net.fenvaro.android.xmlparser.widget.view.GiftBadgeActionView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import promotion.PromotionListener
import promotion.PromotionSdk
import select.SelectCallback
import storage.StoragePathProvider
import utils.StorageHelper
import utils.ThemeUtils
import widgets.TabItem

internal class GalleryLibsActivity : BaseGalleryActivity() ,
    PromotionListener,
    GalleryHost {

    /**
     * Assigned in onCreate before setupViews runs; the selection callbacks, setupTabs and
     * onBackPressed all dereference it.
     */
    private lateinit var fileManagerHomeFragment: HomeFragment

    private val viewModel by viewModels<GalleryViewModel>()

    private lateinit var mToolbar: Toolbar
    private lateinit var mTabLayout: TabLayout
    private lateinit var mSelectTopView: SelectTopView
    private var giftBadgeView: GiftBadgeActionView? = null

    private var selectMode = false
    /**
     * Set before scheduling, so that the delayed preload is queued at most once per activity
     * instance.
     */
    private var delayedInitDone = false

    /**
     * Indexed by tab position in setupTabs. There are two entries, so a pager with a third page
     * would make tabTitleResIds[position] throw.
     */
    private val tabTitleResIds = listOf(
        common.R.string.tab_title_start,
        common.R.string.tab_title_end
    )

    private val storagePathProvider = object : StoragePathProvider {
        override fun galleryFolderPath(): String {
            // With app-specific storage, this returns the absolute external files directory. If
            // that directory is unavailable (null), or app storage is not used, it returns a
            // relative hidden name; for package "a.b" that name is ".a.b.CGallery".
            return if (StorageHelper.useAppSpecificStorage()) {
                getExternalFilesDir(null)?.absolutePath
                    ?: (".$packageName.CGallery")
            } else (".$packageName.CGallery")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val darkMode = ScreenHelper.getInstance(this).isDarkMode()
        setTheme(
            if (darkMode) {
                R.style.AppTheme_Dark
            } else {
                R.style.AppTheme_Light
            }
        )
        super.onCreate(savedInstanceState)

        applySystemBars(darkMode, barColor = getSystemBarColor())

        setContentView(R.layout.activity_gallery_libs)

        intent?.extras?.let {
            // The root fits the system windows unless "key-full-screen" is true. Without extras,
            // the layout keeps its XML setting.
            findViewById<ConstraintLayout>(R.id.root_layout).fitsSystemWindows =
                !it.getBoolean("key-full-screen", false)
        }

        checkStoragePermission()

        PromotionSdk.init(this, this)

        fileManagerHomeFragment = HomeFragment.newInstance(intent?.extras)

        // commit() only schedules the transaction, so the fragment's views, and with them its
        // ViewPager, do not exist yet. The callback registered just after the commit is therefore
        // in place before the pager can report that it is ready.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fileManagerHomeFragment)
            .commit()

        fileManagerHomeFragment.setTabSetupCallback(object : TabSetupCallback {
            override fun onViewPagerReady() {
                setupTabs()
            }
        })

        setupViews()

        // setupViews must run first, because mTabLayout is lateinit. The preload runs 3000 ms
        // later on that view's message queue.
        if (!delayedInitDone) {
            delayedInitDone = true
            mTabLayout.postDelayed(
                {
                    viewModel.preload()
                },
                3000
            )
        }
    }

    private fun setupViews() {
        this.mToolbar = findViewById(R.id.toolbar)
        this.mToolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        this.mToolbar.menu.findItem(R.id.menu_gift)?.let {
            // The action view is cast directly, so the menu item must declare a
            // GiftBadgeActionView. The item stays hidden while gifts are disabled.
            giftBadgeView = it.actionView as GiftBadgeActionView
            giftBadgeView?.setGiftColor(
                ThemeUtils.getAttrColor(this, R.attr.galleryGiftColor)
            )
            it.isVisible = GiftSettings.isGiftEnabled()
        }

        this.mToolbar.setOnMenuItemClickListener {
            // Only menu_action is consumed; it adds the menu overlay under its class name as the
            // tag. Other items return false for default handling.
            if (it.itemId == R.id.menu_action) {
                addFragment(
                    MenuActionFragment.newInstance(intent?.extras),
                    R.id.overlay_container,
                    MenuActionFragment::class.simpleName
                )
                return@setOnMenuItemClickListener true
            }
            return@setOnMenuItemClickListener false
        }

        this.mTabLayout = findViewById(R.id.tab_layout)
        this.mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    // The custom view is assumed to be the TabItem created in setupTabs; any other
                    // view type would fail the cast.
                    val textColor = ContextCompat.getColor(
                        this@GalleryLibsActivity,
                        design.R.color.tab_text_selected
                    )
                    (tab.customView as TabItem).setTextColor(textColor)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    val textColor = ThemeUtils.getAttrColor(this@GalleryLibsActivity, R.attr.galleryTabTextColor)
                    (tab.customView as TabItem).setTextColor(textColor)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        mSelectTopView = findViewById(R.id.select_top_view)
        mSelectTopView.initSelectState()
        mSelectTopView.setSelectCallback(object : SelectCallback {
            override fun onSelectAll() {
                fileManagerHomeFragment.selectAll()
            }

            override fun onCancel() {
                fileManagerHomeFragment.exitSelectMode()
            }

            override fun onDeselectAll() {
                fileManagerHomeFragment.deselectAll()
            }
        })
    }

    private fun setupTabs() {
        // -2 is WRAP_CONTENT for width and height, and each tab's content is centered.
        val tabLayoutParams = LinearLayout.LayoutParams(
            -2,
            -2
        ).apply {
            gravity = Gravity.CENTER
        }
        TabLayoutMediator(
            mTabLayout,
            fileManagerHomeFragment.getViewPager()
        ) { tab, position ->
            val itemLayoutParams = LinearLayout.LayoutParams(tabLayoutParams)
            // The first tab gets a 10 dp right margin and the second a 10 dp left margin, which
            // puts 20 dp between the two titles. Other positions get no margin.
            when (position) {
                0 -> {
                    itemLayoutParams.rightMargin = DpUtils.dpToPx(this@GalleryLibsActivity, 10)
                }

                1 -> {
                    itemLayoutParams.leftMargin = DpUtils.dpToPx(this@GalleryLibsActivity, 10)
                }
            }
            tab.setCustomView(
                TabItem(this@GalleryLibsActivity).apply {
                    layoutParams = itemLayoutParams
                    text = getString(tabTitleResIds[position])
                    setTextColor(
                        ThemeUtils.getAttrColor(this@GalleryLibsActivity, R.attr.galleryTabTextColor)
                    )
                })
            tab.view.apply {
                // Clearing the tab view's own padding means only the margins set above space the
                // titles.
                ViewCompat.setPaddingRelative(this, 0, 0, 0, 0)
            }
        }.attach()
    }

    override fun isHostActivity(): Boolean = true

    override fun onPromotionAppsLoaded(list: ArrayList<*>): Boolean {
        // The returned list is stored before refresh. If refresh throws IllegalStateException, the
        // error is only printed, and the badge update and the true result still happen.
        PromotionSdk.setApps(list)

        try {
            PromotionSdk.refresh(this)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

        if (GiftSettings.isGiftEnabled()) {
            giftBadgeView?.refreshBadge()
        }
        return true
    }

    override fun onStoragePermissionGranted() {
        super.onStoragePermissionGranted()

        // LibsManager gets the same provider that getStoragePathProvider exposes to callers.
        LibsManager.getInstance().init(this, getStoragePathProvider())

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android 10 and newer, ACCESS_MEDIA_LOCATION is requested with request code 100;
            // this class has no handler for that result.
            requestPermissions(
                arrayOf(Manifest.permission.ACCESS_MEDIA_LOCATION), 100
            )
        }
    }

    override fun getStoragePathProvider(): StoragePathProvider = storagePathProvider

    override fun onStart() {
        super.onStart()
        ActivityTracker.onStart(this)
    }

    override fun onStop() {
        super.onStop()
        ActivityTracker.onStop(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeChangeEvent) {
        // The flag is kept so that onSelectSizeChangeEvent ignores counts that arrive outside
        // selection mode.
        this.selectMode = event.isSelectMode()
        mSelectTopView.visibility = if (event.isSelectMode()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // INVISIBLE, unlike GONE, keeps the toolbar's layout space while the selection bar is
        // shown.
        mToolbar.visibility = if (event.isSelectMode()) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChangeEvent(event: SelectSizeChangeEvent) {
        if (selectMode) {
            mSelectTopView.setSelectCount(
                event.getSelectCount()
            )
            mSelectTopView.updateSelectAllState(
                event.isAllSelected()
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each result is re-broadcast unchanged, so subscribers must filter by requestCode
        // themselves.
        EventBus.getDefault().post(
            ActivityResultEvent(
                requestCode,
                resultCode,
                data
            )
        )
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            // The extras class loader must be set before unparceling; otherwise MediaItem could
            // not be read from the returned bundle.
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val currentMediaItem = IntentCompat.getParcelableExtra(
                data,
                "key-result-shared",
                MediaItem::class.java
            )

            // The tag may be null; it is passed as is so that subscribers can tell which fragment
            // started the transition. No event is posted without a MediaItem.
            val fragmentTag = data.getStringExtra("args-from-fragment")
            currentMediaItem?.let {
                EventBus.getDefault().post(
                    MediaReenterEvent(
                        it,
                        fragmentTag
                    )
                )
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    override fun onBackPressed() {
        supportFragmentManager.apply {
            // Back-stack entries are popped by the default handler first. Otherwise the home
            // fragment may consume the press, and the activity finishes only if it does not. The
            // toolbar's navigation icon also routes here.
            if (backStackEntryCount > 0) {
                super.onBackPressed()
            } else {
                if (!fileManagerHomeFragment.handleBackPressed()) {
                    finish()
                }
            }
        }
    }

}
