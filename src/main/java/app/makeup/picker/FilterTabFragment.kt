/*
 * Shows filter items in one horizontal list split into segments, with one tab per segment, and
 * shares its view model with the parent fragment. onViewCreated builds one FilterAdapter per
 * segment and joins them in a ConcatAdapter in segment order. It then makes tabs and list follow
 * each other: selecting a tab scrolls to that segment's first item, and scrolling selects the tab
 * of the first fully visible item. The ignoreTabSelect flag stops a tab change made by the scroll
 * listener from scrolling the list back. Each emission of filterItems is cut into per-segment
 * sublists, and the current selection is scrolled into view.
 */
package app.makeup.picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.beauty3.FaceBeautyStore
import app.makeup4.DividerDecoration
import app.makeup4.FilterAdapter
import app.makeup4.ProviderRegistry
import app.makeup4.SelectableListAdapter
import com.faceunity.fu_ui.widget.CenterLayoutManager
import com.google.android.material.tabs.TabLayout
import databinding.FilterTabBinding
import kotlinx.coroutines.launch
import makeup.model.FilterItem2
import makeup.model.SegmentRange

abstract class FilterTabFragment : Fragment() {
    /**
     * Scoped to the parent fragment, so every child of that parent that asks for it the same way
     * gets the same store instance.
     */
    private val viewModel: FaceBeautyStore by viewModels({ requireParentFragment() })
    lateinit var viewBinding: FilterTabBinding
    /**
     * Set by the scroll listener just before it selects a tab, and cleared by the next
     * onTabSelected, which then skips its scroll.
     */
    private var ignoreTabSelect = false

    /**
     * mutableMapOf keeps insertion order, so the values come out in the same order the tabs were
     * added.
     */
    private val fragmentMap: MutableMap<SegmentRange<Int>, FilterAdapter> = mutableMapOf()

    /**
     * One instance is handed to every segment adapter, and the flow collector feeds it the
     * restored selection.
     */
    private val selectionState: ProviderRegistry = ProviderRegistry()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        viewBinding = FilterTabBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = viewBinding
        super.onViewCreated(view, savedInstanceState)
        val itemHeight = resources.getDimensionPixelOffset(PickerDimens.itemSize)
        val layoutManager = CenterLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        layoutManager.setCenterOffset(itemHeight / 2)
        b.recyclerView.layoutManager = layoutManager
        b.recyclerView.setHasFixedSize(true)

        val itemSpaceX = resources.getDimensionPixelOffset(PickerDimens.itemSpace)
        // Spacing above and below items is three times the horizontal spacing, so a spacing of 4px
        // gives 12px at the top and 12px at the bottom.
        val itemSpaceTopY = itemSpaceX * 3
        val itemSpaceBottomY = itemSpaceX * 3
        val itemSpaceEndX = resources.getDimensionPixelOffset(PickerDimens.itemSpaceEnd)
        val space = resources.getDimension(PickerDimens.dividerSpace)
        val lineWidth = resources.getDimension(PickerDimens.dividerWidth)
        val color = ResourcesCompat.getColor(resources, Colors.dividerColor, null)
        b.recyclerView.addItemDecoration(
            DividerDecoration(
                itemSpaceX,
                itemSpaceTopY,
                itemSpaceBottomY,
                itemSpaceEndX,
                color,
                space,
                lineWidth
            )
        )
        b.recyclerView.addOnScrollListener(scrollListener)
        // Tabs and adapters are created in the same segment order, so tab n matches the nth
        // adapter in the ConcatAdapter.
        viewModel.segments.forEach { segment ->
            b.tabLayout.addTab(b.tabLayout.newTab().apply {
                setText(segment.title())
            })
            val adapter =
                FilterAdapter(filterCallback, selectionState)
            fragmentMap[segment] = adapter
        }
        val allAdapters = fragmentMap.values.toList()
        val concatAdapter = ConcatAdapter(allAdapters)

        b.recyclerView.adapter = concatAdapter

        b.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // A selection made by the scroll listener is consumed here, so the list keeps the
                // position the user scrolled to.
                if (ignoreTabSelect) {
                    ignoreTabSelect = false
                    return
                }
                val concatAdapter = b.recyclerView.adapter ?: return
                if (concatAdapter is ConcatAdapter) {
                    // offset adds up the item counts of the segments before the chosen tab; with
                    // segments of 5 and 3 items, tab 1 scrolls to position 5.
                    var offset = 0
                    concatAdapter.adapters.forEachIndexed { index, adapter ->
                        if (index == tab.position) {
                            layoutManager.setCenterEnabled(false)
                            b.recyclerView.smoothScrollToPosition(offset)
                            layoutManager.setCenterEnabled(true)
                            return@forEachIndexed
                        }
                        offset += adapter.itemCount
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        // Collection runs in the view lifecycle's scope, and flowWithLifecycle pauses it while the
        // fragment is below STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            // endIndex is inclusive, hence the + 1: a segment covering 0..4 receives items 0 to 4.
            // The emitted list must reach each segment's endIndex, or subList throws.
            viewModel.filterItems
                .flowWithLifecycle(lifecycle)
                .collect { items ->
                    viewModel.segments.forEach { segment ->
                        fragmentMap[segment]?.submitList(
                            items.subList(
                                segment.startIndex(),
                                segment.endIndex() + 1
                            )
                        )
                    }
                    // When a filter is already selected, its index in the full list is found by
                    // key and scrolled to without animation, and the item is then dispatched to
                    // the shared selection state. The index equals the ConcatAdapter position when
                    // the segments cover the list in order, contiguously from 0.
                    viewModel.selectedFilter.value?.let {
                        val index = items.indexOfFirst { item -> item.key() == it.key() }
                        updateFilterItemSelected(it, index, false)
                        selectionState.dispatchValue(it)
                    }

                }
        }


    }

    /**
     * 设置切换选中的item时调用
     */
    private val filterCallback =
        object : SelectableListAdapter.SelectionCallback<FilterItem2> {
            // Stores the choice in the view model, smoothly scrolls the list to the tapped item,
            // and tells the adapter to draw it as selected.
            override fun onSelection(
                item: FilterItem2,
                position: Int,
                adapterPosition: Int
            ): SelectableListAdapter.ItemState {
                viewModel.selectFilter(item)
                updateFilterItemSelected(item, adapterPosition)
                return SelectableListAdapter.ItemState.SELECTED
            }

            // Adapters inflate their item views with the fragment's inflater.
            override fun getLayoutInflater(): LayoutInflater {
                return this@FilterTabFragment.layoutInflater
            }

        }

    /**
     * 列表滚动监听
     */
    private val scrollListener =
        object : RecyclerView.OnScrollListener() {
            // Maps the first completely visible item to the segment adapter that holds it, and
            // selects that segment's tab when a different tab is currently selected.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast relies on the layout manager set in onViewCreated being a
                // LinearLayoutManager.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager

                val firstVisibleItemPosition =
                    layoutManager.findFirstCompletelyVisibleItemPosition()
                // Get the adapter for the current visible list item and set the item
                val adapter = recyclerView.adapter
                if (adapter is ConcatAdapter) {
                    val adapterPosition =
                        adapter.getWrappedAdapterAndPosition(firstVisibleItemPosition)
                    adapter.adapters.forEachIndexed { index, item ->
                        if (item == adapterPosition.first && viewBinding.tabLayout.selectedTabPosition != index) {
                            val tabTemp: TabLayout.Tab? = viewBinding.tabLayout.getTabAt(index)
                            if (tabTemp != null) {
                                // The flag must be set before selectTab, because onTabSelected
                                // runs during that call.
                                ignoreTabSelect = true
                                viewBinding.tabLayout.selectTab(tabTemp, true)
                            }
                        }
                    }
                }
            }
        }

    /**
     * Scrolls to adapterPosition, animated when smooth is true and jumping straight there
     * otherwise; the flow collector uses the jump.
     */
    fun updateFilterItemSelected(item: FilterItem2, adapterPosition: Int, smooth: Boolean = true) {
        // Defer the scroll to the view's message queue
        viewBinding.recyclerView.post {
            // Posting lets the scroll run after work already queued on the view, such as a pending
            // layout after new lists were submitted.
            if (smooth) {
                viewBinding.recyclerView.smoothScrollToPosition(adapterPosition)
            } else {
                viewBinding.recyclerView.scrollToPosition(adapterPosition)
            }
        }
    }


}
