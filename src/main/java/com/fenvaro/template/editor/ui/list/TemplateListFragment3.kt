/*
 * Shows a tabbed pager of template lists: three fixed pages (favorites, hot, latest) followed by
 * one page for each group that the activity-scoped view model loads. onViewCreated styles the
 * header for the theme mode and starts collectors on groupsState and selectionState. If a template
 * id was passed in, it opens the detail screen once, then asks the view model to load groups. Each
 * Success state makes populatePages rebuild the page list, adapter, tab listener and
 * TabLayoutMediator. A later selection then moves the pager to page selection.position + 2. The
 * pages list is shared by populatePages and the selection collector, and it is emptied when the
 * view is destroyed.
 */
package com.fenvaro.template.editor.ui.list

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.view.get
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import baseres.BaseStrings
import com.fenvaro.template.editor.data.GroupData
import com.fenvaro.template.editor.ui.detail.TemplateDetailActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import databinding.TemplateGroupsBinding
import editorres.EditorColors
import editorres.EditorDrawables
import editorres.EditorStrings
import kotlinx.coroutines.launch
import util.DensityUtils

class TemplateListFragment3 : Fragment() {

    companion object{
        /**
         * templateId is written only when it is non-null, so an absent id is read back as -1 by
         * the getLong default in onCreate.
         */
        fun newInstance(
            themeMode: Int = 0,
            templateId: Long? = null,
            showBackButton: Boolean = false
        ): TemplateListFragment3 {
            return TemplateListFragment3().apply {
                arguments = bundleOf(
                    "themeMode" to themeMode,
                    "showBackButton" to showBackButton
                ).apply {
                    if (templateId != null) putLong("templateId", templateId)
                }
            }
        }
    }

    private var viewBinding: TemplateGroupsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val binding get() = viewBinding!!

    private val viewModel: TemplateListViewModel by activityViewModels()

    /**
     * Value 1 selects the primary palette in onViewCreated, and any other value selects the alt
     * palette.
     */
    private var themeMode = 1
    private var templateId: Long? = null
    private val pages = mutableListOf<Fragment>()
    private var showBackButton = false
    /**
     * Kept in the saved state so that a recreated fragment does not open the detail screen a
     * second time.
     */
    private var detailLaunched = false
    private var tabMediator: TabLayoutMediator? = null
    private var tabListener: TabLayout.OnTabSelectedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        themeMode = arguments?.getInt("themeMode") ?: 1
        // When arguments exist but hold no id, this gives -1, not null. Later checks treat both
        // null and -1 as no template.
        templateId = arguments?.getLong("templateId", -1L)
        showBackButton = arguments?.getBoolean("showBackButton", false) ?: false
        detailLaunched = savedInstanceState?.getBoolean("detailLaunched") ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = TemplateGroupsBinding.inflate(inflater, container, false)
        return viewBinding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The mediator is detached while the binding is still non-null, so it does not keep the
        // old TabLayout and ViewPager2.
        tabMediator?.detach()
        tabMediator = null
        tabListener = null
        viewBinding = null
        // The old fragment instances are dropped, because the next populatePages builds new ones
        // for the new adapter.
        pages.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("themeMode", themeMode)
        outState.putBoolean("detailLaunched", detailLaunched)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Reads themeMode from arguments again, so the value written in onSaveInstanceState is not
        // what is used here.
        themeMode = arguments?.getInt("themeMode") ?: 1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /**
         *  Back button visibility and title spacing
         */
        binding.backButton.isVisible = showBackButton
        // 17dp is used as padding and, without a back button, also as the title's top margin; the
        // bottom margin there is 3dp.
        val titlePadding = DensityUtils.dpToPx(view.context, 17)
        if (showBackButton) {
            binding.titleView.setPadding(titlePadding, 0, 0, 0)
            binding.backButton.setOnClickListener { onBackClicked(it) }
        } else {
            binding.titleView.setPadding(titlePadding, 0, titlePadding, 0)
            (binding.titleView.layoutParams as LinearLayout.LayoutParams).apply {
                topMargin = titlePadding
                bottomMargin = DensityUtils.dpToPx(view.context, 3)
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        when (themeMode) {
            1 -> {
                binding.apply {
                    root.setBackgroundColor(ContextCompat.getColor(requireContext(), EditorColors.background))
                    tabLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), EditorColors.background))
                    tabLayout.setTabTextColors(
                        ContextCompat.getColor(requireContext(), EditorColors.tab_text),
                        ContextCompat.getColor(requireContext(), EditorColors.tab_text_selected)
                    )
                    titleView.setTextColor(ContextCompat.getColor(requireContext(), EditorColors.tab_text_selected))
                }
            }
            else -> {
                binding.apply {
                    root.setBackgroundColor(ContextCompat.getColor(requireContext(), EditorColors.background_alt))
                    tabLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), EditorColors.background_alt))
                    tabLayout.setTabTextColors(
                        ContextCompat.getColor(requireContext(), EditorColors.tab_text_alt),
                        ContextCompat.getColor(requireContext(), EditorColors.tab_text_selected_alt)
                    )
                    titleView.setTextColor(ContextCompat.getColor(requireContext(), EditorColors.tab_text_selected_alt))
                }
            }
        }
        // Collection runs while the view lifecycle is at least CREATED and restarts if it drops
        // below and rises again. Loading leaves the current pages as they are.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.groupsState.collect { state ->
                    when (state) {
                        is GroupUiState.Loading -> {
                        }

                        is GroupUiState.Success -> {
                            populatePages(state.groups)
                            // This runs after every Success, but only until the selection
                            // collector sets templateId to null, so later group reloads do not
                            // select again.
                            templateId?.let { id ->
                                if (id != -1L) viewModel.selectTemplate(id)
                            }
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.selectionState.collect { selection ->
                    if (selection.position != -1 && selection.templateId != -1L && selection.scrollPosition != -1 && selection.position + 2 < pages.size) {
                        binding.viewPager.setCurrentItem(selection.position + 2, false)
                        // Assumes every page at index 2 or higher is a BaseTemplateListFragment;
                        // the scroll is applied once that list is ready.
                        val fragment = pages[selection.position + 2] as BaseTemplateListFragment
                        fragment.scrollToPositionWhenReady(selection.scrollPosition)
                        // Clear so the selection is not applied again
                        templateId = null
                    }
                }
            }
        }
        // Opens the detail screen at most once for each saved-state lifetime; the flag is set
        // right after the launch.
        if (!detailLaunched && templateId != null && templateId != -1L) {
            TemplateDetailActivity.launchById(
                requireActivity(),
                templateId!!
            )
            detailLaunched = true
        }
        // Called on every view creation, so each new view gets a fresh groups emission that
        // rebuilds the pages.
        viewModel.loadGroups()
    }

    private fun populatePages(groups: List<GroupData>) {
        // titles and pages are built in step, so titles[i] is always the label of pages[i].
        val titles = mutableListOf<String>()

        titles.add(resources.getString(BaseStrings.favorites))
        titles.add(resources.getString(EditorStrings.hot))
        titles.add(resources.getString(EditorStrings.latest))
        pages.clear()
        pages.add(FavoriteTemplatesFragment.newInstance(themeMode))
        pages.add(HotTemplatesFragment.newInstance(themeMode))
        pages.add(LatestTemplatesFragment.newInstance(themeMode))

        groups.forEach { group ->
            titles.add(group.name)
            viewModel.templatesByGroup().get(group.id)
            pages.add(
                TemplateGroupFragment.newInstance(themeMode, group.id)
            )
        }
        // A new adapter is made on each call; createFragment hands back the prebuilt instance for
        // that position instead of building one.
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = pages.size
            override fun createFragment(position: Int): Fragment {
                return pages[position]
            }
        }
        // Set offscreenPageLimit = 2
        binding.viewPager.offscreenPageLimit = 2
        tabMediator?.detach()
        // The previous mediator and listener are removed first, so repeated Success states do not
        // stack duplicate listeners.
        tabListener?.let { binding.tabLayout.removeOnTabSelectedListener(it) }
        tabListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab ?: return
                // The label is trimmed and rebuilt as a new SpannableString that is bold over its
                // full length, replacing any earlier style span.
                val tabLabel = tab.text.toString().trim()
                val spannable = SpannableString(tabLabel)
                spannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    tabLabel.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                tab.text = spannable
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab ?: return

                // The same rebuild with a NORMAL span, so the tab that loses selection returns to
                // regular weight.
                val tabLabel = tab.text.toString().trim()
                val spannable = SpannableString(tabLabel).apply {
                    setSpan(
                        StyleSpan(Typeface.NORMAL),
                        0,
                        tabLabel.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                tab.text = spannable
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        }.also { binding.tabLayout.addOnTabSelectedListener(it) }
        // Called for each tab when attach() runs. Positions without a title keep an empty tab.
        tabMediator = TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            if (position in titles.indices) {
                tab.text = titles[position]
                // Icon after the title of the first tab
                if (position == 0) {
                    ResourcesCompat.getDrawable(
                        resources,
                        EditorDrawables.tab_icon,
                        null
                    )?.apply {
                        // setCompoundDrawables uses the drawable's current bounds, so without
                        // setBounds the icon would be zero-sized and not shown.
                        setBounds(0, 0, minimumWidth, minimumHeight)
                    }?.also { icon ->
                        (tab.view[1] as TextView).apply {
                            setCompoundDrawables(
                                null,
                                null,
                                icon,
                                null
                            )
                            setCompoundDrawablePadding(DensityUtils.dpToPx(context, 6))
                        }
                    }
                }
            }
        }.also { it.attach() }
        // Select the second tab.
        if (pages.size > 1) {
            // Opens on index 1 (hot) by default. A selection arriving later can still move the
            // pager to a group page.
            binding.viewPager.setCurrentItem(1, false)
        }
    }

    private fun onBackClicked(view: View) {
        // activity is null-safe, so a click after the fragment is detached does nothing.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }
}
