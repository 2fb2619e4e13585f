/*
 * Shows sticker groups as tabs of a ViewPager, with one page per group. The list merges live
 * groups from BrataNixViewModel with downloaded static groups from StickerViewModel; the live
 * groups are left out when the fragment is in image-editing mode. Startup flags are read from the
 * arguments or from saved state in onCreate and are written back in onSaveInstanceState. These
 * flags choose the data sources and set the extras of the shop intent. A pending groupName selects
 * its tab after the next list submission and is then cleared; a result from the shop with request
 * code 2 sets it again. Tab icons load through Glide on the IO dispatcher and fall back to a
 * default drawable.
 */
package app.sticker4

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.editor.launcher.R
import app.util.ResourceUtils
import app.videoeditor.data.SharedPrefsDataConfig
import model.StickerGroup
import app.sticker.viewmodel.StickerViewModel
import com.fenvaro.editor.simple.data.bratanix.bean.BrataNixGroup
import bratanix.getCoverUrl
import bratanix.BrataNixViewModel
import app.util.AppUtils
import databinding.FragmentStickerBinding
import com.bumptech.glide.Glide
import com.fenvaro.editor.simple.data.IDataConfig
import com.fenvaro.lib.photos.stickershop.activity.StickerShopActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StickerFragment : Fragment(), View.OnClickListener {

    private var _binding: FragmentStickerBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private val stickerViewModel: StickerViewModel by viewModels()
    private val groupViewModel: BrataNixViewModel by viewModels()

    private lateinit var stickerPagerAdapter: StickerPagerAdapter
    private var groupName: String? = null
    private var showLive: Boolean = false
    private var darkBackground: Boolean = false
    private lateinit var dataConfig: IDataConfig
    private var callback: StickerUiCallback? = null
    private var isEditImage = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        // bindLiveTabIcon needs this config to build cover URLs, so it must be set before any tab
        // is configured.
        dataConfig = SharedPrefsDataConfig(context, sp)
        (parentFragment as? StickerUiCallback)?.let { callback = it }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState ?: arguments)?.let {
            groupName = it.getString("key-group-name")
            showLive = it.getBoolean(AppUtils.KEY_SHOW_LIVE, false)
            darkBackground = it.getBoolean(AppUtils.KEY_DARK_BACKGROUND, false)
            isEditImage = it.getBoolean("is_edit_image", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The root is not attached here, because the fragment manager adds it to the container
        // itself.
        _binding = FragmentStickerBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets late callbacks detect a destroyed view; selectTabForGroup
        // checks _binding for this.
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("is_edit_image", isEditImage)
        outState.putString("key-group-name", groupName)
        outState.putBoolean(AppUtils.KEY_SHOW_LIVE, showLive)
        outState.putBoolean(AppUtils.KEY_DARK_BACKGROUND, darkBackground)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        stickerPagerAdapter = StickerPagerAdapter(this)

        binding.viewPager.apply {
            adapter = stickerPagerAdapter
        }

        // The mediator calls configureTab for each position, and calls it again whenever the
        // adapter's data changes.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            configureTab(tab, position)
        }.attach()

        // 设置监听
        binding.stickerShop.setOnClickListener(this)
        binding.stickerOpenShop.setOnClickListener(this)

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and restarts on return,
            // which resubmits the current list.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                stickerViewModel
                    .queryStickerGroupDownLoadedLiveData()
                    .asFlow()
                    .combine(if(isEditImage) flowOf(emptyList()) else groupViewModel.queryBrataNixGroups()) { downloadedGroups, liveWallpapers ->
                        mutableListOf<StickerItem>().apply {
                            // Live groups are added first. For example, 2 live and 3 downloaded
                            // groups give live tabs 0–1 and static tabs 2–4.
                            liveWallpapers.forEach { add(StickerItem(it)) }
                            // Both !! operators throw if the LiveData emits a null list or a null
                            // element.
                            downloadedGroups!!.forEach { add(StickerItem(it!!)) }
                        }
                    }
                    .collect {
                        // The callback runs after submission and clears groupName. Later emissions
                        // then leave the tab the user chose unchanged.
                        stickerPagerAdapter.submitStickerGroups(it) {
                            groupName?.let { name ->
                                selectTabForGroup(name)
                                groupName = null
                            }
                        }
                    }
            }
        }
    }

    private fun selectTabForGroup(groupName: String?) {
        _binding?.let { binding ->
            groupName?.let {
                // If the returned position is outside the tab range, getTabAt returns null and no
                // tab is selected.
                binding.tabLayout.getTabAt(stickerPagerAdapter.findItemPositionByGroupName(it))
                    ?.let { tab ->
                        binding.tabLayout.selectTab(tab)
                    }
            }
        }
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        tab.setId(position)
        tab.setCustomView(R.layout.item_sticker_tab)
        // When no item exists at this position, the tab keeps the empty custom layout and gets no
        // icon.
        stickerPagerAdapter.getItemAt(position)?.let { itemData ->
            when (itemData.type) {
                StickerType.Static -> {
                    val groupData = itemData.value as StickerGroup
                    bindStaticTabIcon(tab, groupData)
                }

                StickerType.Live -> {
                    val groupData = itemData.value as BrataNixGroup
                    bindLiveTabIcon(tab, groupData)
                }

                else -> {
                    tab.setIcon(R.drawable.ic_sticker_tab_default)
                }
            }
        }
    }

    fun bindLiveTabIcon(
        tab: TabLayout.Tab,
        groupItem: BrataNixGroup,
    ) {
        // The scope is cancelled when the view is destroyed. The blocking submit().get() runs on
        // IO so the main thread is not stalled.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val res = withContext(Dispatchers.IO) {
                    Glide.with(this@StickerFragment)
                        .load(getCoverUrl(groupItem, dataConfig))
                        .error(R.drawable.ic_sticker_tab_default)
                        .submit()
                        .get()
                }
                // Execution is back on the main dispatcher here, so the tab can be updated
                // directly.
                tab.setIcon(res)
            } catch (e: Exception) {
                tab.setIcon(R.drawable.ic_sticker_tab_default)
            }
        }
    }

    private fun bindStaticTabIcon(tab: TabLayout.Tab, groupItem: StickerGroup) {
        // Type 1 uses thumbUrl when it is present, otherwise the photo-library base URL plus path.
        // Type 0 loads path as given. Any other type builds no request.
        val rm =
            when (groupItem.type) {
                1 ->
                    if (!TextUtils.isEmpty(groupItem.thumbUrl)) {
                        Glide.with(this@StickerFragment)
                            .load(groupItem.thumbUrl)
                    } else {
                        Glide.with(this@StickerFragment)
                            .load(ResourceUtils.getPhotoLibUrl() + groupItem.path)
                    }

                0 ->
                    Glide.with(this@StickerFragment)
                        .load(groupItem.path)

                else -> null
            }
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val res = withContext(Dispatchers.IO) {
                    // For an unhandled type, rm is null, so res is null and setIcon clears the tab
                    // icon.
                    rm?.error(R.drawable.ic_sticker_tab_default)?.submit()?.get()
                }
                tab.setIcon(res)
            } catch (e: Exception) {
                tab.setIcon(R.drawable.ic_sticker_tab_default)
            }
        }
    }

    fun createShopIntent(context: Context): Intent {
        val intent = Intent(context, StickerShopActivity::class.java)
        intent.putExtra(AppUtils.KEY_SHOW_LIVE, showLive)
        // A dark background maps to background type 0 and a light one to 1. The dark flag is also
        // passed on unchanged.
        if (darkBackground) {
            intent.putExtra("key-background-type", 0)
        } else {
            intent.putExtra("key-background-type", 1)
        }
        intent.putExtra("key_shop_style_type", "default")
        intent.putExtra(AppUtils.KEY_DARK_BACKGROUND, darkBackground)
        return intent
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Request code 2 matches the shop launch in onClick. The name is selected now and also
            // stays pending, so a group downloaded in the shop gets its tab selected once the
            // updated list is submitted.
            if (data != null && requestCode == 2) {
                groupName = data.getStringExtra("key-group-name")
                selectTabForGroup(groupName)
            }
        }
    }

    /**
     * Implemented by the parent fragment; without such a parent, the open-shop button does
     * nothing.
     */
    interface StickerUiCallback {
        fun openShop()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sticker_shop -> {
                context?.let { startActivityForResult(createShopIntent(it), 2) }
            }
            R.id.sticker_open_shop -> {
                callback?.openShop()
            }
        }
    }

    companion object {

        /**
         * A null group name is left out of the bundle, so onCreate reads it back as null and no
         * tab is preselected.
         */
        fun newInstance(isEditImage: Boolean, groupName: String?) =
            StickerFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("is_edit_image", isEditImage)
                    groupName?.let { putString("key-group-name", it) }
                }
            }
    }
}
