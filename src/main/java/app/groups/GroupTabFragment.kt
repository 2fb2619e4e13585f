package app.groups

import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.util.AppUtils
import model.StickerGroup
import app.binding.MainTabsBinding
import app.collage.GroupState
import app.collage.di.R
import app.collage.di.ViewIds
import app.util.ResourceUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.fenvaro.collage.template.ui.edit.EditViewModel
import com.fenvaro.lib.photos.stickershop.activity.StickerShopActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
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
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

/**
 * GroupTabFragment is responsible for managing tab layouts for different sticker groups.
 * Each tab represents a sticker group, and users can navigate between them.
 */
class GroupTabFragment : Fragment(), View.OnClickListener {
    /**
     * The ViewModel is shared with the activity and every fragment using activityViewModels. The
     * factory reads the template id from the activity's intent, with -1 when the extra is absent.
     */
    private val viewModel: EditViewModel by activityViewModels {
        EditViewModel.EditViewModelFactory(
            requireActivity().application,
            requireActivity().intent.getLongExtra("arg_template_identity", -1)
        )
    }

    // View binding for the fragment's UI components
    private lateinit var binding: MainTabsBinding

    // Adapter to display sticker groups in the ViewPager2
    private lateinit var groupAdapter: StickerGroupPagerAdapter

    // Group name to select once the groups are loaded
    private var groupName: String? = null

    // Whether the first Loaded state has already chosen the initial page
    private var initialPageSelected = false

    // Launcher to handle results from the Sticker Shop activity
    private lateinit var stickerShopLauncher: ActivityResultLauncher<Intent>

    /**
     * Called when the fragment is created. Retrieves the selected group name from the arguments, if available.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, groupName stays null and the first Loaded state shows page 0.
        arguments?.let { bundle ->
            groupName = bundle.getString("key-group-name")
        }
    }

    /**
     * Inflates the layout for this fragment and returns the root view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MainTabsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Called after the view is created. Initializes the tab layout, sets up listeners, and handles sticker shop results.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize the ViewPager adapter for sticker groups
        groupAdapter = StickerGroupPagerAdapter(this)
        // TabLayoutMediator.attach() throws IllegalStateException when the pager has no adapter,
        // so the adapter must be set before the mediator below.
        binding.pager.adapter = groupAdapter

        // Link TabLayout with ViewPager for tab navigation
        TabLayoutMediator(binding.tabs, binding.pager) { tab, position ->
            configureTab(tab, position)
        }.attach()

        // Initialize the Sticker Shop activity launcher
        stickerShopLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onStickerShopResult)

        // Set up click listeners for buttons
        binding.menuButton.setOnClickListener(this)
        binding.logo.setOnClickListener(this)

        observeGroups()
    }

    /**
     * Configures each tab in the TabLayout with a custom view and an icon.
     *
     * @param tab The tab to configure.
     * @param position The position of the tab in the pager.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        tab.id = position
        tab.setCustomView(R.layout.tab_text)
        // The mediator calls this for each tab it creates, and it recreates tabs when the
        // adapter's data changes, so getGroup must accept every current position.
        loadTabIcon(tab, groupAdapter.getGroup(position))
    }

    /**
     * Loads the icon for a tab based on the group's type and URL.
     *
     * @param tab The tab to set the icon for.
     * @param group The group associated with the tab.
     */
    private fun loadTabIcon(tab: TabLayout.Tab, group: StickerGroup) {
        // Type 1 uses the group's own url when it is non-empty, otherwise the photo-library base
        // plus fileName. Type 0 with id -1 gets the same request as any other type.
        val requestBuilder = when (group.type) {
            1 -> {
                if (!TextUtils.isEmpty(group.thumbUrl)) {
                    Glide.with(this)
                        .load(group.thumbUrl)
                } else {
                    Glide.with(this).load(ResourceUtils.getPhotoLibUrl() + group.path)
                }
            }

            0 -> {
                if (group.id != -1L) {
                    Glide.with(this).load(group.path)
                } else {
                    Glide.with(this).load("")
                }
            }

            else -> Glide.with(this).load("")
        }
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.DATA).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                tab.icon = resource
            }

            // When Glide clears this target, the tab keeps whatever icon it last received.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    /**
     * Observes the state flow of the view model while the fragment is started.
     */
    private fun observeGroups() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on each return to STARTED, so
            // handleState can run again for the same state.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.stateFlow().collect { state ->
                    handleState(state)
                }
            }
        }
    }

    /**
     * Handles the state of the sticker group data.
     * If loaded, it populates the tabs and selects a group if specified.
     */
    private fun handleState(state: GroupState) {
        when (state) {
            is GroupState.Loading, is GroupState.Empty -> {}
            is GroupState.Loaded -> {
                val groups = state.groups
                groupAdapter.submitGroups(groups) {
                    selectPendingGroup()
                }
            }
        }
    }

    /**
     * Selects the pending sticker group by name, or the first page if none was provided.
     */
    private fun selectPendingGroup() {
        // A pending name is used once and then cleared. Later Loaded states without a pending
        // name keep the current page.
        if (!TextUtils.isEmpty(groupName)) {
            selectTabByName(groupName)
            groupName = null
        } else if (!initialPageSelected) {
            binding.pager.setCurrentItem(0, false)
        }
        initialPageSelected = true
    }

    /**
     * Selects a tab based on the provided group name.
     */
    private fun selectTabByName(groupName: String?) = with(binding) {
        groupName?.let {
            val position = groupAdapter.findGroupPosition(it)
            // TabLayout.getTabAt returns null for an index outside the tab range, so an
            // out-of-range position selects nothing.
            tabs.getTabAt(position)?.let { tab ->
                tabs.selectTab(tab)
            }
        }
    }

    /**
     * Handles the result from the Sticker Shop activity and selects a tab if a group is specified.
     */
    private fun onStickerShopResult(result: ActivityResult) {
        // Any other result code, or a result with no data, leaves the current selection unchanged.
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            val data = result.data!!
            // groupName is stored as well as applied now. If the returned group is not a tab yet,
            // the next Loaded state selects it through selectPendingGroup and then clears it.
            groupName = data.getStringExtra("key-group-name")
            selectTabByName(groupName)
        }
    }

    /**
     * Handles click events for the back button and Sticker Shop button.
     */
    override fun onClick(v: View) {
        // Clicks from views whose id is neither stickerShop nor back do nothing.
        val id = v.id
        if (id == ViewIds.menuButton) {
            val stickerShopIntent = Intent(context, StickerShopActivity::class.java)
            stickerShopIntent.putExtra(AppUtils.KEY_SELECTABLE, true)
            stickerShopIntent.putExtra("key_shop_style_type", "default")
            stickerShopIntent.putExtra("key-background-type", 1)
            stickerShopLauncher.launch(stickerShopIntent)
        } else if (id == ViewIds.logo) {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    companion object {
        val TAG = GroupTabFragment::class.java.canonicalName
        /**
         * No arguments are set, so this instance starts without a pending group name.
         */
        fun newInstance(): Fragment {
            return GroupTabFragment()
        }
    }
}
