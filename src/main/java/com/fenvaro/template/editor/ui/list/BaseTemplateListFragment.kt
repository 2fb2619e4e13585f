/*
 * Shows templates in a two-column staggered grid and opens the detail screen when a card is
 * tapped. onCreate reads the list flags from saved state or arguments, and onViewCreated builds
 * the layout manager and adapter. onViewCreated then starts collecting the subclass's StateFlow of
 * ListUiState and finally calls loadTemplates. UiStateCollector applies each state to the adapter
 * and to the loading, error and empty views. A scroll requested before the grid exists is parked
 * in pendingScrollPosition and applied on the next Success.
 */
package com.fenvaro.template.editor.ui.list

import adapters.SpaceItemDecoration
import adapters.TemplateAdapter
import analytics.Analytics
import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.fenvaro.template.editor.data.TemplateModel
import com.fenvaro.template.editor.ui.detail.TemplateDetailActivity
import databinding.TemplateListBinding
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import res.DrawableRes
import util.DensityUtils

/**
 * Base fragment that shows templates in a staggered grid and opens the detail page on click.
 */
abstract class BaseTemplateListFragment : Fragment() {

    private var _binding: TemplateListBinding? = null
    /**
     * Throws outside the window between onCreateView and onDestroyView, because _binding is null
     * there.
     */
    val binding get() = _binding!!

    /**
     * Assigned in onViewCreated, so scrollToPositionWhenReady checks isInitialized before using
     * it.
     */
    lateinit var adapter: TemplateAdapter

    /**
     * isFavorite, isHot and isLatest are not used for loading here; they are only forwarded to
     * TemplateDetailActivity.
     */
    private var isFavorite = false
    private var isHot = false

    private var isLatest = false

    /**
     * Passed to SpaceItemDecoration when the grid is set up.
     */
    private var hideTopSpace = false

    private lateinit var layoutManager: StaggeredGridLayoutManager

    val viewModel: GroupDetailFragment by activityViewModels()

    // 0 深色背景 1 浅色背景
    private var themeMode = 1

    /**
     * Stays -1 when neither saved state nor arguments supply a value.
     */
    var groupId = -1L
        private set

    /**
     * -1 means no scroll is waiting.
     */
    private var pendingScrollPosition = -1
    private val spanCount = 2
    private val itemClickListener = View.OnClickListener { onTemplateItemClick(it) }

    private fun onTemplateItemClick(view: View) {
        val ac = activity ?: return
        // Relies on the adapter storing each card's position as an Int in the view's tag.
        val position = view.tag as Int
        trackTemplateClick(position, ac)
        openTemplateDetail(position, ac)
    }

    private fun onRetryClick(view: View) {
        loadTemplates()
    }

    private fun scrollToPosition(position: Int) {
        if (position in adapter.items.indices) {
            layoutManager.scrollToPosition(position)
        }
    }

    open fun openTemplateDetail(position: Int, ac: FragmentActivity) {
        if (position !in adapter.items.indices) return
        // The item is cast to TemplateModel before its groupId is read.
        val template = adapter.items[position] as TemplateModel
        TemplateDetailActivity.launchByPosition(ac, position, isFavorite, isHot, isLatest, template.groupId)
    }

    fun trackTemplateClick(position: Int, ac: FragmentActivity) {
        if (position !in adapter.items.indices) return
        val template = adapter.items[position] as TemplateModel
        // Takes the cover URL's parent folder name, e.g. "x/templates/sunset/cover.jpg" gives path
        // "x/templates/sunset" and templateName "sunset".
        val path = template.coverUrl.substring(0, template.coverUrl.lastIndexOf("/"))
        val templateName = path.substring(path.lastIndexOf("/") + 1)
        Analytics.logEvent(
            ac,
            "template_click",
            Pair("template_name", templateName)
        )
    }

    abstract fun loadTemplates()

    abstract fun getPagingFlow(): StateFlow<ListUiState>

    /**
     * Before the view is created there is no layout manager yet, so the position is kept until
     * the next Success emission.
     */
    fun scrollToPositionWhenReady(position: Int) {
        // The view, adapter and layout manager must all exist; otherwise the position is kept for
        // UiStateCollector.
        if (isAdded && view != null && ::adapter.isInitialized && ::layoutManager.isInitialized) {
            scrollToPosition(position)
        } else {
            pendingScrollPosition = position
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes precedence over arguments, so values survive recreation.
        if (savedInstanceState != null) {
            themeMode = savedInstanceState.getInt("themeMode", 1)
            isFavorite = savedInstanceState.getBoolean("isFavorite", false)
            isHot = savedInstanceState.getBoolean("isHot", false)
            isLatest = savedInstanceState.getBoolean("isLatest", false)
            hideTopSpace = savedInstanceState.getBoolean("hideTopSpace", false)
            groupId = savedInstanceState.getLong("groupId", -1L)
        } else {
            // Bundle.getInt returns 0 for a missing key, so the fallback of 1 only applies when
            // there are no arguments at all.
            themeMode = arguments?.getInt("themeMode") ?: 1
            isFavorite = arguments?.getBoolean("isFavorite") ?: false
            isHot = arguments?.getBoolean("isHot") ?: false
            isLatest = arguments?.getBoolean("isLatest") ?: false
            hideTopSpace = arguments?.getBoolean("hideTopSpace") ?: false
            groupId = arguments?.getLong("groupId") ?: -1L
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = TemplateListBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the binding getter throws after this point.
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("themeMode", themeMode)
        outState.putBoolean("isFavorite", isFavorite)
        outState.putBoolean("isLatest", isLatest)
        outState.putBoolean("isHot", isHot)
        outState.putBoolean("hideTopSpace", hideTopSpace)
        outState.putLong("groupId", groupId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // themeMode 1 selects the light background; any other value selects the dark one.
        if (themeMode == 1) {
            Glide.with(this).load(DrawableRes.backgroundLight).into(binding.backgroundImage)
        } else {
            Glide.with(this).load(DrawableRes.backgroundDark).into(binding.backgroundImage)
        }
        binding.recyclerView.setHasFixedSize(true)

        // A new layout manager is made each time the view is created, replacing the one from a
        // previous view.
        layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)

        val leftMargin = DensityUtils.dpToPx(requireContext(), 14)
        val rightMargin = DensityUtils.dpToPx(requireContext(), 10)

        binding.recyclerView.apply {
            layoutManager = this@BaseTemplateListFragment.layoutManager
            // The decoration is only added while the fragment has an activity; it gets the two
            // side margins, an 18 dp value and hideTopSpace.
            activity?.let {
                addItemDecoration(
                    SpaceItemDecoration(leftMargin, rightMargin, DensityUtils.dpToPx(it, 18), hideTopSpace)
                )
            }
        }


        // 计算宽度
        val totalWidth = resources.displayMetrics.widthPixels
        // Subtracts the left margin once per column and the right margin once, then splits the
        // rest. If dpToPx gives 42 and 30 on a 1080 px screen, the card width is (1080 - 84 - 30)
        // / 2 = 483.
        val cardWidth = (totalWidth - (leftMargin * spanCount) - rightMargin) / spanCount
        adapter = TemplateAdapter(cardWidth, itemClickListener, themeMode)
        binding.recyclerView.adapter = adapter

        binding.recyclerView.autoRefreshDecoration = true

        // Collection runs while the view lifecycle is at least CREATED and is cancelled when that
        // view is destroyed.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                // A StateFlow hands its current value to a new collector, so a recreated view gets
                // the latest state at once.
                getPagingFlow().collect(UiStateCollector(this@BaseTemplateListFragment))
            }
        }

        binding.retryButton.setOnClickListener { onRetryClick(it) }

        // Called after the collector is launched, so the states this load produces reach the UI.
        loadTemplates()
    }

    /**
     * Holds the fragment and reaches its binding and adapter directly; it only runs while the
     * collection in onViewCreated is active.
     */
    private class UiStateCollector(
        private val fragment: BaseTemplateListFragment
    ) : FlowCollector<ListUiState> {
        override suspend fun emit(value: ListUiState) {
            when (value) {
                is ListUiState.Success -> {
                    fragment.binding.loadingView.visibility = View.GONE
                    fragment.binding.errorView.visibility = View.GONE

                    // The callback runs after the new list has been committed to the adapter.
                    fragment.adapter.submitList(value.items) {
                        refreshAdapter(fragment)
                    }

                    fragment.binding.emptyView.visibility =
                        if (value.items.isNotEmpty()) View.GONE else View.VISIBLE

                    // A scroll requested before the view was ready is applied on the first
                    // Success. It is cleared even when the position is out of range and
                    // scrollToPosition ignores it.
                    if (fragment.pendingScrollPosition != -1) {
                        fragment.scrollToPosition(fragment.pendingScrollPosition)
                        fragment.pendingScrollPosition = -1
                    }
                }

                is ListUiState.Loading -> {
                    fragment.binding.errorView.visibility = View.GONE
                    // The spinner only appears for an empty grid, so a reload keeps the existing
                    // cards visible.
                    if (fragment.adapter.itemCount == 0) {
                        fragment.binding.loadingView.visibility = View.VISIBLE
                    }
                    fragment.binding.emptyView.visibility = View.GONE
                }

                is ListUiState.Error -> {
                    fragment.binding.loadingView.visibility = View.GONE
                    // An error replaces the grid only when nothing is loaded yet; otherwise the
                    // current items stay on screen.
                    if (fragment.adapter.itemCount == 0) {
                        fragment.binding.errorView.visibility = View.VISIBLE
                    }
                    fragment.binding.emptyView.visibility = View.GONE
                }
            }
        }

        private fun refreshAdapter(target: BaseTemplateListFragment) {
            // API level 29 gets a full notifyDataSetChanged; every other level gets a posted
            // requestLayout.
            if (Build.VERSION.SDK_INT != 29) {
                // Reads _binding rather than binding, so a view that is already gone makes this
                // return instead of throwing.
                val recyclerView = target._binding?.recyclerView ?: return
                recyclerView.post {
                    requestLayoutRefresh(recyclerView)
                }
            } else {
                // Android 10
                target.adapter.notifyDataSetChanged()
            }
        }

        private fun requestLayoutRefresh(view: TemplateListRecyclerView) {
            view.requestLayout()
        }
    }

    companion object

}
