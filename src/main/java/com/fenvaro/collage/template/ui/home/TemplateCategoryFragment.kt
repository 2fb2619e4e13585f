/*
 * Shows template categories as ViewPager2 pages with one tab per page, and remembers which
 * category is selected. onCreate takes the starting id from saved state, then from arguments, and
 * otherwise uses -1. The page callback updates that id as pages change, and onSaveInstanceState
 * stores it. Once the view exists, the fragment asks the activity-scoped HomeViewModel for
 * templates and collects its flow while started. Each Success list goes to the adapter, and the
 * pager then moves to the remembered category if the list contains it.
 */
package com.fenvaro.collage.template.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import app.binding.TabPagerSimpleBinding
import app.collage.CollageTemplateCategory
import collage.pager.TemplatePagerAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.launch

/**
 * Fragment that displays collage template categories inside a view pager with tabs.
 */
class TemplateCategoryFragment : Fragment() {
    companion object {
        private const val ARG_CATEGORY_ID = "ARG_CATEGORY_ID"
        private const val STATE_SELECTED_CATEGORY_ID = "selected_category_id"
        private val TAG = TemplateCategoryFragment::class.java.canonicalName

        /** Creates a new [Fragment] instance for the given category id. */
        fun newInstance(categoryId: Long = -1): Fragment {
            val fragment = TemplateCategoryFragment()
            val args = Bundle()
            args.putLong(ARG_CATEGORY_ID, categoryId)
            fragment.arguments = args
            return fragment
        }

        /** Creates the [HomeViewModel] factory from the activity's application. */
        private fun createViewModelFactory(fragment: TemplateCategoryFragment): ViewModelProvider.Factory {
            val application = fragment.requireActivity().application
            return HomeViewModel.HomeViewModelFactory(application)
        }

        /**
         * Returns the tag used when adding this fragment.
         */
        fun getCategoryTag(): String? = TAG
    }

    private lateinit var binding: TabPagerSimpleBinding
    private val viewModel: HomeViewModel by activityViewModels { createViewModelFactory(this) }
    private lateinit var pagerAdapter: TemplatePagerAdapter
    /**
     * -1 marks no chosen category, so the pager stays on its current page unless some category has
     * that id.
     */
    private var selectedCategoryId: Long = -1

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Ignores positions outside the adapter's current item count, so getTemplate is only
            // asked for an existing index.
            if (position < 0 || position >= pagerAdapter.itemCount) {
                return
            }
            val category = pagerAdapter.getTemplate(position)
            selectedCategoryId = category.id
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val argsCategoryId = arguments?.getLong(ARG_CATEGORY_ID, -1L) ?: -1L
        selectedCategoryId = when {
            // Saved state takes priority over arguments, so a recreated fragment returns to the
            // last viewed page. containsKey is needed because getLong returns 0 for a missing key.
            savedInstanceState?.containsKey(STATE_SELECTED_CATEGORY_ID) == true -> {
                savedInstanceState.getLong(STATE_SELECTED_CATEGORY_ID)
            }

            // Only non-negative argument ids are used. For example, newInstance() passes -1, which
            // falls through to the else branch.
            argsCategoryId > -1 -> argsCategoryId
            else -> -1
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = TabPagerSimpleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Unregisters so the callback does not stay attached to a destroyed pager. onViewCreated
        // registers it again on the next view's pager.
        binding.pager.unregisterOnPageChangeCallback(pageChangeCallback)
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the id of the last selected page so onCreate can restore it.
        outState.putLong(STATE_SELECTED_CATEGORY_ID, selectedCategoryId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pagerAdapter = TemplatePagerAdapter(childFragmentManager, lifecycle)
        binding.pager.adapter = pagerAdapter
        // Each tab takes its title from the adapter's category at the same position, so tab order
        // follows the order submitted to the adapter.
        TabLayoutMediator(binding.tabs, binding.pager) { tab, position ->
            configureTab(tab, position)
        }.attach()
        binding.pager.registerOnPageChangeCallback(pageChangeCallback)
        collectCategoryState()
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        val category = pagerAdapter.getTemplate(position)
        tab.setText(category.getTitle(requireContext()))
    }

    /** Collects template categories and updates the pager when data is available. */
    private fun collectCategoryState() {
        // LoadTemplates is sent before collection starts. Its result reaches the collector below
        // through templatesFlow.
        viewModel.handleIntent(HomeIntent.LoadTemplates)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view lifecycle is at least STARTED and restarts each
            // time it returns there, so the adapter is not updated while the view is stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.templatesFlow.collect { categoryState ->
                        when (categoryState) {
                            is CategoryState.Success -> {
                                // Only Success updates the pager; other states leave the current
                                // pages as they are. The scroll is passed to submitTemplates as
                                // its callback rather than called directly here.
                                pagerAdapter.submitTemplates(categoryState.categories) {
                                    scrollToSelectedCategory(categoryState.categories)
                                }
                            }
                            else -> Unit
                        }
                    }
                }
            }
        }
    }

    private fun scrollToSelectedCategory(categories: List<CollageTemplateCategory>) {
        // Searches the submitted list for the remembered id. For example, with ids [3, 7, 9] and
        // selectedCategoryId 7, index is 1 and the pager moves to the second page. With -1, or an
        // id not in the list, index is -1 and the page stays unchanged.
        val index = categories.indexOfFirst { it.id == selectedCategoryId }
        if (index > -1) {
            binding.pager.setCurrentItem(index)
        }
    }
}
