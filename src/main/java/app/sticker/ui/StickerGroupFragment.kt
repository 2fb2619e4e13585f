/*
 * Shows sticker groups as tabs over a ViewPager2: a fixed "custom" group comes first, followed by
 * the downloaded groups that StickerViewModel emits. onViewCreated builds the adapter, links the
 * tabs, registers the shop launcher and starts collecting the group list. Each emitted list is
 * submitted to the adapter. When the submit callback runs, the tab named by groupName is selected,
 * or page 1 if no name is pending. Tab icons load through Glide according to the group type.
 * Sticker clicks and the reset button go to the activity-scoped CollageEditorViewModel.
 */
package app.sticker.ui

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.res.secondary.DrawableRes
import app.res.secondary.IdRes
import app.res.secondary.LabelIds
import app.util.ResourceUtils
import callback.StickerCallback
import colorpicker.binding.StickerGroupBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.fenvaro.lib.photos.stickershop.activity.StickerShopActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.util.AppUtils
import app.collage.editor.CollageEditorViewModel
import kotlinx.coroutines.launch
import model.StickerGroup
import sticker.StickerItem
import com.fenvaro.photo.simple.collage.proxy.ProxyUtils
import com.fenvaro.photo.simple.collage.proxy.SimpleCollageImagePicker
import app.sticker.viewmodel.StickerViewModel

/**
 * Sticker group display and selection screen.
 * Shows tabs for custom stickers and downloaded sticker groups.
 */
class StickerGroupFragment : Fragment(), View.OnClickListener, StickerCallback {
    private lateinit var binding: StickerGroupBinding
    private lateinit var stickerPagerAdapter: StickerGroupAdapter
    private var imagePicker: SimpleCollageImagePicker? = null
    /**
     * Pending tab to select. It is set from the arguments in onCreate or from a shop result, and
     * cleared once applyGroupSelection has used it.
     */
    private var groupName: String? = null
    private lateinit var stickerShopLauncher: ActivityResultLauncher<Intent>
    
    // 使用 ViewModel by viewModels() 委托，自动处理生命周期
    private val stickerViewModel: StickerViewModel by viewModels()
    /**
     * Scoped to the activity, so the selected sticker and reset reach the editor that shares the
     * same activity.
     */
    private val groupViewModel: CollageEditorViewModel by activityViewModels()

    companion object {
        const val fragmentTag = "StickerGroupFragment"

        private val TAG = StickerGroupFragment::class.java.canonicalName
        fun getTag() = TAG

        fun newInstance(groupName: String?): Fragment {
            val fragment = StickerGroupFragment()
            val args = Bundle()
            // onCreate reads this key back, and the shop result extra uses the same key.
            args.putString("key-group-name", groupName)
            fragment.arguments = args
            return fragment
        }
    }

    private fun collectGroupList() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Tied to the view lifecycle, so collection stops when the view is destroyed and does
            // not outlive the binding or adapter.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                stickerViewModel.queryStickerGroupDownLoadedLiveData().asFlow().collect { list ->
                    updateStickerGroups(list)
                }
            }
        }
    }

    /**
     * 更新贴纸分组数据
     */
    private fun updateStickerGroups(list: List<StickerGroup>) {
        val groups: MutableList<StickerGroup> = ArrayList()
        // Placeholder group with id -1 always sits at index 0; loadTabIcon uses that id to show
        // the built-in custom icon.
        groups.add(StickerGroup(-1, null, "custom"))
        groups.addAll(list)
        
        // 更新ViewPager适配器
        stickerPagerAdapter.submitGroups(groups) {
            // 更新完成后选择对应的标签
            applyGroupSelection()
        }
    }

    /**
     * 根据groupName选择对应的标签页
     */
    private fun applyGroupSelection() {
        // A pending name is used once and then cleared. Every later list emission selects index 1,
        // the first group after "custom".
        if (!TextUtils.isEmpty(groupName)) {
            selectGroupTab(groupName)
            groupName = null
        } else {
            // 默认选中索引为1的标签页
            binding.viewPager.setCurrentItem(1, false)
        }
    }

    /**
     * 根据组名选择对应的标签页
     * @param groupName 贴纸组名称
     * @return 是否找到并选择了标签页
     */
    fun selectGroupTab(groupName: String?): Unit? {
        return with(binding) {
            groupName?.let {
                // If the position has no tab, getTabAt returns null and no tab is selected. The
                // result is null when groupName is null or no tab matches.
                val index = stickerPagerAdapter.findGroupPosition(it)
                tabLayout.getTabAt(index)?.let { tab ->
                    tabLayout.selectTab(tab)
                }
            }
        }
    }

    /**
     * 配置标签页的图标和行为
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // The tag keeps the page position on the tab object.
        tab.setTag(position)
        tab.setContentDescription(LabelIds.sticker_tab)
        // Called by TabLayoutMediator for each page, so the adapter must already hold the groups
        // for this position.
        val group = stickerPagerAdapter.getGroup(position)
        loadTabIcon(tab, group)
    }

    /**
     * 加载标签页图标
     */
    private fun loadTabIcon(tab: TabLayout.Tab, group: StickerGroup) {
        // Type 1 loads from the network, using thumbUrl or else the photo-lib base URL joined with
        // path. Type 0 loads locally, where id -1 gets the built-in custom drawable. Any other
        // type loads an empty string, which yields no icon.
        val requestBuilder = when {
            group.type == 1 -> {
                // 加载网络图标
                if (!TextUtils.isEmpty(group.thumbUrl)) {
                    Glide.with(this).load(group.thumbUrl)
                } else {
                    Glide.with(this)
                        .load(ResourceUtils.getPhotoLibUrl() + group.path)
                }
            }
            group.type == 0 -> {
                // 显示本地图标
                if (group.id == -1L) {
                    Glide.with(this).load(DrawableRes.ic_sticker_custom)
                } else {
                    Glide.with(this).load(group.path)
                }
            }
            else -> Glide.with(this).load("")
        }

        // DATA keeps the fetched source data on disk, so the same thumbnail is not downloaded
        // again when tabs are rebuilt.
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.DATA)
            .into(
                object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        // The icon is set only once loading finishes, so tabs stay blank until
                        // then.
                        tab.setIcon(resource)
                    }

                    // Nothing to release, because the drawable is held only by the tab.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
    }

    // region 贴纸回调
    override fun onStickerClick(sticker: StickerItem?, position: Int) {
        // A null sticker is ignored. Otherwise the view model receives a new StickerItem with the
        // same id, download type and file name, plus the five copied properties.
        sticker?.let {
            val s = StickerItem(it.id, it.downLoadType, it.fileName)
            s.localPath = it.localPath
            s.favorite = it.favorite
            s.locked = it.locked
            s.extra = it.extra
            s.thumbPath = it.thumbPath
            groupViewModel.setSticker(s)
        }
    }
    // endregion

    // region 视图事件
    override fun onClick(v: View) {
        val viewId = v.id
        if (viewId == IdRes.shop_button) {
            // The result comes back through stickerShopLauncher to onShopResult.
            val intent = Intent(context, StickerShopActivity::class.java)
            intent.putExtra(AppUtils.KEY_SELECTABLE, true)
            intent.putExtra("key_shop_style_type", "default")
            intent.putExtra("key-background-type", 1)
            stickerShopLauncher.launch(intent)
        } else if (viewId == IdRes.reset_button) {
            // Clears the sticker state in the shared editor view model.
            groupViewModel.reset()
        }
    }
    // endregion

    // region 生命周期
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            groupName = getString("key-group-name")
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = StickerGroupBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is rebuilt with each view because the binding is new each time.
        stickerPagerAdapter = StickerGroupAdapter(this)
        binding.viewPager.setAdapter(stickerPagerAdapter)

        // 配置标签页与ViewPager2的联动
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            configureTab(tab, position)
        }.attach()

        imagePicker = ProxyUtils.getAnnotationImagePickerProxy()?.simpleCollageImagePicker

        // The launcher must be registered before it is launched from onClick; the shop button only
        // becomes clickable below.
        stickerShopLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onShopResult(result)
        }

        binding.shopButton.setOnClickListener(this)
        binding.resetButton.setOnClickListener(this)
        // Started last, so the adapter and tab mediator exist before the first list arrives.
        collectGroupList()
    }

    // endregion

    /**
     * 处理贴纸商店结果
     */
    private fun onShopResult(result: ActivityResult) {
        // Only an OK result with data is handled. The tab is selected at once, and groupName stays
        // set, so the next list emission (for example one that includes a newly downloaded group)
        // selects it again and then clears it.
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            groupName = result.data!!.getStringExtra("key-group-name")
            selectGroupTab(groupName)
        }
    }
}
