/*
 * Shows sticker categories as tabbed pages in a ViewPager2 and keeps the pager, the tabs and a
 * clear button in step with the view model and repository. The category flow builds the list and
 * submits it to the pager adapter, and the adapter's callback then marks it ready and restores the
 * page. A selected index from the view model that arrives before that callback is only flagged,
 * and the pager scrolls to it once the list is in. Selecting a page clears that category's
 * new/updated flag through the repository, and the same flag decides whether a tab gets a red
 * badge.
 */
package app.sticker.ui2

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import app.callback.StringResources
import app.viewmodel.BeautyViewModel
import app.viewmodel.StickerRepository
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerCategory
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import databinding.FragmentStickerTabBinding
import editor.filter.StickerPagerAdapter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Subclasses supply the view model, the repository and whether the adapter shows the custom tab.
 */
abstract class StickerTabFragment : Fragment() {
    private lateinit var viewBinding: FragmentStickerTabBinding
    private lateinit var adapter: StickerPagerAdapter

    abstract val viewModel: BeautyViewModel
    abstract val repository: StickerRepository
    abstract val showsCustomTab: Boolean

    /**
     * Stays false until the adapter's submit callback has run, so no scroll is attempted against
     * an empty pager.
     */
    private var adapterReady = false
    /**
     * Set when an indexed selection arrives while adapterReady is false, and consumed in
     * onListSubmitted.
     */
    private var pendingScroll = false
    /**
     * Starts at 1, which in the submitted list is the hot entry, since my, hot and latest come
     * first at 0, 1 and 2. The page listener then overwrites it, so a later resubmission returns
     * to the page last shown.
     */
    private var currentPage: Int = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentStickerTabBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The callback is registered again in every onViewCreated, so it is removed here to avoid
        // stacking listeners when the view is recreated.
        viewBinding.viewPager.unregisterOnPageChangeCallback(pageChangeListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stays disabled until the sticker flow reports a non-null sticker.
        viewBinding.clearButton.isEnabled = false
        viewBinding.clearButton.setOnClickListener { onActionClick(it) }

        adapter = StickerPagerAdapter(this)
        adapter.setShowCustom(showsCustomTab)

        with(viewBinding.viewPager) {
            // Keeps two pages on each side of the current one alive.
            offscreenPageLimit = 2
            adapter = this@StickerTabFragment.adapter
            registerOnPageChangeCallback(pageChangeListener)
        }

        // The mediator asks configureTab for each position, so tab text and badges follow the
        // adapter's categories.
        TabLayoutMediator(viewBinding.tabLayout, viewBinding.viewPager) { tab, position ->
            configureTab(tab, position)
        }.attach()

        // Collect the sticker categories, framed by the fixed "my", "hot", "latest" and "custom" tabs
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                repository.stickerCategories().map { remoteCategories ->
                    mutableListOf<StickerCategory>().apply {
                        add(StickerCategory("my", resources.getString(StringResources.stickerCategoryMy), -1, -1))
                        add(StickerCategory("hot", resources.getString(StringResources.stickerCategoryHot), -1, -1))
                        add(StickerCategory("latest", resources.getString(StringResources.stickerCategoryLatest), -1, -1))
                        addAll(remoteCategories)
                        add(StickerCategory("custom", resources.getString(StringResources.stickerCategoryCustom), -1, -1))
                    }
                }.collect {
                    this@StickerTabFragment.adapter.submitCategories(it) {
                        onListSubmitted()
                    }
                    // Runs on every emission, so the loading indicator is gone after the first
                    // list arrives.
                    viewBinding.loadingView.cancelAnimation()
                    viewBinding.loadingLayout.visibility = View.GONE
                }
            }
        }

        // Collect the current sticker state
        viewLifecycleOwner.lifecycleScope.launch {
            // Collects only while the view is at least resumed, so the button state is refreshed
            // each time the fragment resumes.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.sticker.collect { sticker ->
                    viewBinding.clearButton.isEnabled = sticker != null
                }
            }
        }

        // Scroll to index state
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.selectedState.collect { state ->
                    if (state is BeautyViewModel.BeautyState.IndexedNameState) {
                        if (adapterReady) {
                            // Out-of-range indices are ignored; with 5 items, only 0 to 4 move the
                            // pager.
                            if (state.index in 0..<adapter.itemCount) {
                                viewBinding.viewPager.setCurrentItem(state.index, false)
                            }
                        } else {
                            // The index is not stored; onListSubmitted reads the view model's
                            // current state value instead.
                            pendingScroll = true
                        }
                    }
                }
            }
        }
    }

    private fun onActionClick(v: View?) {
        viewModel.clearSticker()
    }

    private fun onListSubmitted() {
        adapterReady = true
        // Restores the remembered page first, so that a deferred selection applied just after it
        // wins.
        viewBinding.viewPager.setCurrentItem(currentPage, false)

        if (pendingScroll) {
            pendingScroll = false
            (viewModel.selectedState.value as? BeautyViewModel.BeautyState.IndexedNameState)
                ?.let { state ->
                    if (state.index in 0..<adapter.itemCount) {
                        viewBinding.viewPager.setCurrentItem(state.index, false)
                    }
                }
        }
    }

    /**
     * Also fires for the programmatic setCurrentItem calls above, so restoring a page can clear
     * its flag as well.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            currentPage = position
            // Positions with no category are skipped.
            val category = adapter.getCategory(position) ?: return
            viewLifecycleOwner.lifecycleScope.launch {
                if (category.isNewOrUpdate) {
                    // The flag is cleared on a new instance, not on the one the adapter holds.
                    val onTab = StickerCategory(category).apply {
                        isNewOrUpdate = false
                    }
                    repository.updateCategory(onTab)
                }
            }
        }
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        val category = adapter.getCategory(position) ?: return
        // A synced category shows its name in the app language; the fixed tabs have their title only.
        tab.setText(category.label?.takeIf { it.isNotEmpty() } ?: category.title)
        if (category.isNewOrUpdate) {
            // The badge is removed otherwise, so a tab whose category is no longer new or updated
            // loses it when it is configured again.
            tab.getOrCreateBadge().setBackgroundColor(Color.RED)
        } else {
            tab.removeBadge()
        }
    }
}
