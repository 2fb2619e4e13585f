/*
 * Builds a filter picker from a row of category tabs above a horizontal list that chains one
 * SelectionAdapter per category, each showing a slice of the shared filter list, plus a seek bar
 * for the chosen filter's strength. A selection can come from an item tap, a selectedState
 * emission from the view model, or the delayed syncSelection run, and each path ends in
 * applyFilterItem. That call records the key and value in filterState, scrolls the list and maps
 * the value onto the seek bar. Dragging the seek bar maps progress back into the item's range and
 * sends it to the view model. Tab taps scroll the list, and list scrolls select the matching tab,
 * with tabSelectionSuppressed stopping the two from triggering each other. FilterItemDecoration
 * spaces items by their place inside each group and draws a divider after each group.
 */
package app.filter2

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.util.component1
import androidx.core.util.component2
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.callback.ColorIds
import app.callback.DimenIds
import app.databinding.FragmentFilterBinding
import app.filter.model.FilterTab
import app.range.ValueRange
import app.viewmodel.BeautyViewModel
import app.viewmodel.CameraViewModel
import com.faceunity.fu_ui.entity.FilterEntity
import com.faceunity.fu_ui.widget.CenterLayoutManager
import com.faceunity.fu_ui.widget.custom.seekbar.DiscreteSeekBar
import com.google.android.material.tabs.TabLayout
import editor.filter.BaseItemAdapter
import editor.filter.SelectionAdapter
import editor.filter.SelectionStore
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import makeup.model.FilterItem2

/**
 * Subclasses supply viewModel, and both item lists are read from it lazily, so it must be usable
 * before the first list access in onViewCreated or a listener.
 */
abstract class FilterPanelFragment : Fragment() {
    /**
     * The cast to ArrayList is checked at runtime but the element type is not, and the list is the
     * view model's own object rather than a copy.
     */
    private val filterItems: ArrayList<FilterItem2> by lazy { onCreateFilterItem() }
    private val categoryItems: ArrayList<FilterTab> by lazy { onCreateCategoryItem() }
    /**
     * Only schedules the delayed syncSelectionTask, which onDestroyView removes again.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * mutableMapOf keeps insertion order, so values come out in categoryItems order, and a
     * ConcatAdapter index then equals the tab index built in the same loop.
     */
    private val tabAdapters: MutableMap<FilterTab, ListAdapter<*, *>> = mutableMapOf()
    /**
     * One store is handed to every category adapter and is also updated directly by syncSelection
     * and the selectedState collector.
     */
    private val selectionStore = SelectionStore()
    /**
     * Holds the key and value of the current filter; the seek bar listener reads its key and
     * syncSelection passes it to the view model.
     */
    private val filterState = FilterEntity.Selection()
    lateinit var viewBinding: FragmentFilterBinding
    protected abstract val viewModel: BeautyViewModel

    // 列表滚动带动的标签切换不再反向滚动列表
    private var tabSelectionSuppressed = false

    private val seekBarListener =
        object : DiscreteSeekBar.OnProgressChangeListener {
            override fun onProgressChanged(seekBar: DiscreteSeekBar?, i2: Int, fromUser: Boolean) {
                // Only drags by the user are sent on, so setProgress calls from updateSeekBar do
                // not echo back into the view model.
                if (!fromUser) return
                // Progress 0..100 is placed within the current item's range; for example, 37 in
                // 0..2 gives 0.74. Without a matching item it becomes 0.0..1.0.
                val range = filterItems.firstOrNull { it.key() == filterState.key() }?.valueRange()
                val value =
                    if (range != null) range.min() + (i2 / 100.0) * (range.max() - range.min())
                    else i2 / 100.0
                viewModel.setSliderValue(filterState.key(), value)
                filterState.updateValue(value)
            }

            override fun onStopTrackingTouch(seekBar: DiscreteSeekBar?) = Unit

            override fun onStartTrackingTouch(seekBar: DiscreteSeekBar?) = Unit
        }

    private val itemListener =
        object : BaseItemAdapter.FilterAdapterListener<FilterItem2> {
            override fun onItemClicked(item: FilterItem2) = super.onItemClicked(item)

            // Sends the item's stored value to the view model and then applies the item, using
            // currentIndex as the list position to scroll to.
            override fun onItemSelected(
                item: FilterItem2,
                index: Int,
                currentIndex: Int
            ): BaseItemAdapter.ItemAction {
                viewModel.setSliderValue(item.key(), item.value())
                updateFilterItemSelected(item, currentIndex)
                return BaseItemAdapter.ItemAction.SELECTED
            }

            override fun provideInflater() = layoutInflater

            override fun onSelectionChanged(
                newPosition: Int,
                oldPosition: Int
            ) {
                super.onSelectionChanged(newPosition, oldPosition)
            }
        }

    private val scrollListener =
        object : RecyclerView.OnScrollListener() {
            // Maps the first fully visible position to its wrapped adapter and selects the tab at
            // that adapter's index. For example, with groups of 3 and 4 items, position 5 lies in
            // the second adapter, so tab 1 is selected if it is not selected already.
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val itemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                val adapter = recyclerView.adapter
                if (adapter is ConcatAdapter) {
                    // Destructures the androidx Pair through the component1 and component2
                    // imports; only the adapter is needed.
                    val (wrappedAdapter, _) = adapter.getWrappedAdapterAndPosition(itemPosition)
                    var index = 0
                    adapter.adapters
                        .forEach {
                            // The selectedTabPosition check means selectTab runs only for a real
                            // change, so the flag is never left set without a matching
                            // onTabSelected.
                            if (wrappedAdapter == it && viewBinding.tabLayout.selectedTabPosition != index) {
                                viewBinding.tabLayout
                                    .getTabAt(index)
                                    ?.also { tab->
                                        tabSelectionSuppressed = true
                                        viewBinding.tabLayout.selectTab(tab, true)
                                    }
                            }
                            index++
                        }
                }
            }
        }
    /**
     * Kept as one instance so removeCallbacks can cancel the same Runnable that was posted.
     */
    private val syncSelectionTask = Runnable { syncSelection() }

    @Suppress("UNCHECKED_CAST")
    private fun onCreateFilterItem(): ArrayList<FilterItem2> = viewModel.makeupGroups as ArrayList<FilterItem2>

    @Suppress("UNCHECKED_CAST")
    private fun onCreateCategoryItem(): ArrayList<FilterTab> = viewModel.makeupList as ArrayList<FilterTab>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentFilterBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    /**
     * If filterState's key is not in filterItems, indexOfFirst gives -1 and only setFilterAcceptor
     * runs. Otherwise the item is marked in the store and applied with an instant scroll.
     */
    private fun syncSelection() {
        viewModel.setFilterAcceptor(filterState)
        val index = filterItems.indexOfFirst { it.key() == filterState.key() }
        if (index in 0 until filterItems.size) {
            val item = filterItems[index]
            selectionStore.select(item)
            applyFilterItem(item, index, false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops a pending delayed sync so it cannot touch views after they are torn down.
        mainHandler.removeCallbacks(syncSelectionTask)
    }

    override
    fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        val b = viewBinding
        super.onViewCreated(view, savedInstanceState)
        b.filterSeekBar.setOnProgressChangeListener(seekBarListener)

        val itemMargin = resources.getDimensionPixelOffset(DimenIds.filterItemSpacing)
        val selectedLayoutManager =
            CenterLayoutManager(
                requireContext(),
                RecyclerView.HORIZONTAL,
                false
            ).apply {
                // Offsets centering by half the item spacing.
                setCenterOffset(itemMargin / 2)
            }
        b.filterRecycler.layoutManager = selectedLayoutManager
        b.filterRecycler.setHasFixedSize(true)

        val innerSpacing = resources.getDimensionPixelOffset(DimenIds.filterInnerSpacing)
        val outerSpacing = resources.getDimensionPixelOffset(DimenIds.filterOuterSpacing)
        val lineWidth = resources.getDimension(DimenIds.filterLineWidth)
        val lineHeight = resources.getDimension(DimenIds.filterLineHeight)
        val lineColor = ResourcesCompat.getColor(resources, ColorIds.filterLineColor, null)
        // Uses innerSpacing as the normal gap and three times that for the first item's extra
        // start and the last item's end; outerSpacing separates groups. With innerSpacing 4, edge
        // is 4 and inner and end are 12.
        b.filterRecycler.addItemDecoration(
            FilterItemDecoration(
                edgeMargin = innerSpacing,
                innerMargin = innerSpacing * 3,
                endMargin = innerSpacing * 3,
                startMargin = outerSpacing,
                lineColor = lineColor,
                lineWidth = lineWidth,
                lineHeight = lineHeight
            )
        )
        b.filterRecycler.addOnScrollListener(scrollListener)
        // The overlay consumes every touch and tells the view model when a press starts and ends.
        b.touchOverlay.setOnTouchListener { touchedView, event -> handleSeekTouch(touchedView, event) }

        categoryItems.forEach { category ->
            tabAdapters[category] =
                SelectionAdapter(itemListener, selectionStore).apply {
                    // subList's end is exclusive, so adding 1 makes endIndex inclusive; start 3
                    // and end 6 give items 3 to 6, four in all. The slice is a view over
                    // filterItems.
                    submitList(
                        filterItems.subList(
                            category.itemRange().startIndex(),
                            1 + category.itemRange().endIndex()
                        )
                    )
                }
            // Tabs are added in the same loop and order as adapters, which keeps tab positions
            // aligned with ConcatAdapter indexes.
            val tab = b.tabLayout.newTab()
            tab.setText(category.title())
            b.tabLayout.addTab(tab)
        }
        b.filterRecycler.adapter = ConcatAdapter(tabAdapters.values.toList())

        b.tabLayout.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) = Unit

                override fun onTabUnselected(tab: TabLayout.Tab) = Unit

                // A suppressed call only clears the flag. Otherwise it adds the item counts of the
                // adapters before tab.position to get the global position of that group's first
                // item; with counts 3, 4 and 5, tab 2 scrolls to 7.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    when {
                        tabSelectionSuppressed -> {
                            tabSelectionSuppressed = false
                        }
                        else -> {
                            b.filterRecycler.adapter?.also { adapter ->
                                if (adapter is ConcatAdapter) {
                                    var offset = 0
                                    adapter.adapters.forEachIndexed { index, item ->
                                        if (index == tab.position) {
                                            // Centering is switched off only around the
                                            // smoothScrollToPosition call and switched back on
                                            // right after it.
                                            selectedLayoutManager.setCenterEnabled(false)
                                            b.filterRecycler.smoothScrollToPosition(offset)
                                            selectedLayoutManager.setCenterEnabled(true)
                                        } else {
                                            offset += item.itemCount
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        )

        // Reset only emits a tick on the view model; the list and seek bar change later through
        // the view model's flows.
        b.resetButton.setOnClickListener(::onResetClicked)

        // A TimeoutState runs syncSelection at once on this coroutine; the pending delayed run
        // stays posted as well.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel
                .uiState
                .flowWithLifecycle(lifecycle, Lifecycle.State.CREATED)
                .collect {
                    when (it) {
                        is BeautyViewModel.UiState.TimeoutState -> syncSelectionTask.run()
                        else -> Unit
                    }
                }
        }

        // Runs only when the view model is a CameraViewModel; null scaffolds are ignored.
        viewLifecycleOwner.lifecycleScope.launch {
            (viewModel as? CameraViewModel)?.scaffoldFlow()
                ?.flowWithLifecycle(lifecycle, Lifecycle.State.CREATED)
                ?.collect { scaffold ->
                    scaffold?.let {
                        when {
                        // The placeholder height changes only for a positive navigation bar
                        // height; otherwise its layout height is left as it was.
                        it.state().navigationBarHeight() > 0 ->
                            b.filterNaviPaddingPlaceHolder.apply {
                                // Reassigning layoutParams makes the view lay out again with the
                                // new height.
                                layoutParams =
                                    layoutParams.apply {
                                        height = it.state().navigationBarHeight()
                                    }
                            }
                        }
                        updateActivation(
                            isVisible = it.state().panelActivated(),
                            isEnabled = it.state().seekBarActivated()
                        )
                    }
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // An IntState holds an index into filterItems; -1 is skipped and out-of-range indexes
            // are dropped by getOrNull, and valid ones scroll smoothly.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel
                    .selectedState
                    .collect {
                        when (it) {
                            is BeautyViewModel.BeautyState.IntState -> if (it.value != -1) {
                                filterItems.getOrNull(it.value)?.also { item ->
                                    selectionStore.select(item)
                                    updateFilterItemSelected(item, it.value)
                                }
                            }
                            else -> Unit
                        }
                    }
            }
        }

        // Runs the first sync 300 ms after the view is created.
        mainHandler.postDelayed(syncSelectionTask, 300)
    }

    /**
     * Always returns true. DOWN posts false and UP or CANCEL posts true, while other actions post
     * nothing.
     */
    private fun handleSeekTouch(
        view: View,
        event: MotionEvent
    ) = true.also {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> viewModel.postBooleanState(false)
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP ->
                viewModel.postBooleanState(true)
        }
    }

    private fun onResetClicked(view: View) {
        viewModel.emitTick()
    }

    /**
     * Wraps applyFilterItem with smooth scrolling as the default.
     */
    private fun updateFilterItemSelected(
        item: FilterItem2,
        position: Int,
        smoothScroll: Boolean = true
    ) = applyFilterItem(item, position, smoothScroll)

    private fun scrollToPosition(smoothScroll: Boolean, position: Int) {
        when {
            !smoothScroll -> viewBinding.filterRecycler.scrollToPosition(position)
            else -> viewBinding.filterRecycler.smoothScrollToPosition(position)
        }
    }

    /**
     * Maps the value to its share of the range: range 0..2 with value 0.74 gives 0.37 and progress
     * 37, and a default of 1.0 puts the marker at 0.5.
     */
    private fun updateSeekBar(selectedValue: Double, valueRange: ValueRange) {
        val selectedRatio =
            ((selectedValue - valueRange.min()) / (valueRange.max() - valueRange.min())) * 1
        val defaultRatio =
            ((valueRange.defaultValue() - valueRange.min()) / (valueRange.max() - valueRange.min())) * 1
        viewBinding.filterSeekBar.setProgress((selectedRatio * 100).toInt())
        viewBinding.filterSeekBar.setOutstandingPointPosition(defaultRatio.toFloat())
    }

    /**
     * Only sets the activated state: the seek bar views follow isEnabled and the tab and panel
     * views follow isVisible.
     */
    private fun updateActivation(isVisible: Boolean, isEnabled: Boolean) {
        viewBinding.seekBarPanel.isActivated = isEnabled
        viewBinding.filterSeekBar.isActivated = isEnabled
        viewBinding.categoryPanel.isActivated = isVisible
        viewBinding.tabLayout.isActivated = isVisible
        viewBinding.bottomPanel.isActivated = isVisible
    }

    private fun applyFilterItem(
        item: FilterItem2,
        position: Int,
        smoothScroll: Boolean = true
    ) {
        // Posted so the scroll runs after any pending layout pass of the list.
        viewBinding.filterRecycler.post { scrollToPosition(smoothScroll, position) }
        filterState.updateKey(item.key())
        filterState.updateValue(item.value())
        // The item with key "origin" hides the seek bar, but its values are still stored and
        // mapped below.
        viewBinding.filterSeekBar.visibility = if (item.key() != "origin") View.VISIBLE else View.GONE
        updateSeekBar(item.value(), item.valueRange())
    }

    /**
     * Spaces list items by their role inside their wrapped adapter and draws a vertical line after
     * the last item of each group except the final one.
     */
    class FilterItemDecoration(
        private val edgeMargin: Int,
        private val innerMargin: Int,
        private val endMargin: Int,
        private val startMargin: Int,
        private val lineColor: Int,
        private val lineWidth: Float,
        private val lineHeight: Float
    ) : RecyclerView.ItemDecoration() {
        /**
         * Reused for each drawn divider so no Rect is created while drawing.
         */
        private val bounds = Rect()
        private val linePaint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = lineColor
                style = Paint.Style.STROKE
                strokeCap = Paint.Cap.ROUND
                strokeWidth = lineWidth
            }

        override
        /**
         * For each visible position, draws only where the item is the last of its wrapped adapter.
         * The line is lineHeight tall, centered vertically and inset by half the stroke; with
         * bounds.right 200 and lineWidth 2 it sits at x 199.
         */
        fun onDrawOver(
            canvas: Canvas,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.onDrawOver(canvas, parent, state)
            if (parent.adapter
                    .let { it is ConcatAdapter } && parent.layoutManager is LinearLayoutManager
            ) {
                (parent.layoutManager as LinearLayoutManager).also { layoutManager ->
                    for (index in
                        layoutManager.findFirstVisibleItemPosition()..layoutManager
                            .findLastVisibleItemPosition()) {
                        // The last item of the whole list has no group after it, so nothing more
                        // is drawn.
                        if (index == state.itemCount - 1) break
                        val (adapter, localPosition) =
                            (parent.adapter as ConcatAdapter).getWrappedAdapterAndPosition(index)
                        // Skips items that are not the last in their own group.
                        if (localPosition != adapter.itemCount - 1) continue
                        layoutManager.findViewByPosition(index)
                            ?.also { userView ->
                                parent.getDecoratedBoundsWithMargins(userView, bounds)
                                val right = bounds.right - lineWidth / 2
                                canvas.drawLine(
                                    right,
                                    bounds.centerY() - lineHeight / 2,
                                    right,
                                    bounds.centerY() + lineHeight / 2,
                                    linePaint
                                )
                            }
                    }
                }
            }
        }

        /**
         * Sets a top offset of halfSpace to center the item vertically; with a parent 100 high and
         * a view 60 high it is 20, and it is 0 before the view has a height. The checks run in a
         * fixed order: first item, then group header, then group end, then last item.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val currentIndex = parent.getChildAdapterPosition(view)
            val halfSpace = if (view.height > 0) (parent.height - view.height) / 2 else 0
            val immutableFirst = currentIndex == 0
            val immutableLast = currentIndex == state.itemCount - 1

            val immutableHeader: Boolean
            val immutableEnd: Boolean
            if (parent.adapter.let { it is ConcatAdapter }) {
                val (filterGroup, groupIndex) =
                    (parent.adapter as ConcatAdapter).getWrappedAdapterAndPosition(currentIndex)
                // The first item in its group counts as a header, except the item at global
                // position 0.
                immutableHeader = currentIndex != 0 && groupIndex == 0
                // Leaves out the overall last item, so the end of the final group falls into the
                // immutableLast case.
                immutableEnd = !immutableLast && groupIndex == filterGroup.itemCount - 1
            } else {
                immutableHeader = false
                immutableEnd = false
            }

            when {
                immutableFirst -> {
                    when {
                        immutableEnd -> {
                            // 第一个分组只有一个元素
                            outRect.set(
                                edgeMargin + innerMargin,
                                halfSpace,
                                startMargin + lineWidth.toInt(),
                                0
                            )
                        }
                        else -> {
                            // 第一个元素，即第一个分组的头部
                            outRect.set(
                                edgeMargin + innerMargin,
                                halfSpace,
                                edgeMargin,
                                0
                            )
                        }
                    }
                }
                immutableHeader -> {
                    when {
                        immutableEnd -> {
                            // 该分组只有一个分组头部
                            outRect.set(
                                startMargin,
                                halfSpace,
                                lineWidth.toInt() + startMargin,
                                0
                            )
                        }
                        else -> {
                            // 该分组的分组头部
                            outRect.set(
                                startMargin,
                                halfSpace,
                                edgeMargin,
                                0
                            )
                        }
                    }
                }
                // The right offset adds lineWidth to startMargin so the divider drawn in
                // onDrawOver fits between groups.
                immutableEnd -> {
                    // 分组尾部（非所有分组尾部）
                    outRect.set(
                        edgeMargin,
                        halfSpace,
                        startMargin + lineWidth.toInt(),
                        0
                    )
                }
                immutableLast -> {
                    // 所有分组尾部
                    outRect.set(
                        edgeMargin,
                        halfSpace,
                        edgeMargin + endMargin,
                        0
                    )
                }
                else -> {
                    // 该分组非分组头部且非分组尾部（不含单个分组）
                    outRect.set(
                        edgeMargin,
                        halfSpace,
                        edgeMargin,
                        0
                    )
                }
            }
        }
    }
}
