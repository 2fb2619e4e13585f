/*
 * Shows makeup combinations in one horizontal list, split into groups that each have a tab,
 * together with a list of custom makeup items and an intensity slider. Every emission of the view
 * model's tab flow builds or refreshes one TabAdapter per group, and these are joined in tab order
 * inside a ConcatAdapter. Selecting a tab scrolls the list to that group, and scrolling the list
 * selects the matching tab; the tabAutoScroll flag keeps these two paths from triggering each
 * other. Tapping an item either applies it through the view model and records it in the style
 * store, or starts its download. The saved selection is restored on resume, but only after the
 * first tab emission, which the tabsReady and restorePending flags coordinate.
 */
package makeup.ui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.BeautyViewModel
import app.viewmodel.ResourceProvider
import app.viewmodel.StickerRepository
import com.fenvaro.camera.beauty.fu.data.base.entity.makeup.MakeupCustomBean
import com.faceunity.fu_ui.widget.CenterLayoutManager
import com.faceunity.fu_ui.widget.custom.seekbar.DiscreteSeekBar
import com.google.android.material.tabs.TabLayout
import work.DownloadManager
import dialog.MakeupDialogs
import download.downloadMakeupCombination
import editor.filter.BaseItemAdapter
import editor.filter.BaseItemAdapter.ItemAction
import editor.filter.MakeupCustomAdapter
import editor.filter.SelectionStore
import editor.filter.TabAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import makeup.R
import makeup.databinding.MakeupBinding
import app.makeup.MakeupSelection
import model.MakeupCombinationGroup
import model.BundleState
import app.helper.StickerHelper

/**
 * Subclasses supply the repository, style store and view model; this class only connects them to
 * the views.
 */
abstract class MakeupFragment : Fragment() {

    companion object {
    }

    // Set once the tabs have been delivered for the first time
    private var tabsReady = false
    /**
     * Assigned in onCreateView; because it is lateinit, any read before that throws.
     */
    lateinit var binding: MakeupBinding
    abstract val customRepository: StickerRepository
    abstract val styleStore: ResourceProvider
    abstract val makeupModel: BeautyViewModel
    /**
     * Holds the running download so that starting a new one cancels the previous one.
     */
    private var job: Job? = null
    // Set when the tab change comes from scrolling the list, so the list is not scrolled back
    private var tabAutoScroll = false
    /**
     * A copy of the latest groups from tabsFlow, looked up by tab position in onTabSelected.
     */
    private val tabs = mutableListOf<MakeupCombinationGroup>()
    /**
     * Keyed by group key in insertion order, so the order of the values matches both the tab order
     * and the child order of the ConcatAdapter; buildTabs compares these keys to detect an
     * unchanged tab set.
     */
    private val tabAdapters = LinkedHashMap<Any, TabAdapter>()
    /**
     * Shared by every TabAdapter; the observer added in onViewCreated clears the custom list's
     * highlight whenever a combination becomes selected.
     */
    private val selectionTracker = SelectionStore()
    // Set when the fragment resumed before the tabs were available
    private var restorePending = false

    // ===================== Lifecycle =====================
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = MakeupBinding.inflate(inflater, container, false)
        // Kept in the property so that listeners and coroutines outside this method can reach the
        // views.
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding
        super.onViewCreated(view, savedInstanceState)
        binding.modeGroup.setOnCheckedChangeListener { group, checkedId -> onModeChecked(group, checkedId) }
        binding.actionButton.setOnClickListener { onResetClick(it) }
        binding.intensitySeekbar.setOnProgressChangeListener(intensityListener)
        binding.seekbarTouchView.setOnTouchListener { v, event -> onSeekbarTouch(v, event) }
        val outerSpacing = resources.getDimensionPixelOffset(R.dimen.makeup_item_spacing)
        val groupSpacing = resources.getDimensionPixelOffset(R.dimen.makeup_group_spacing)
        val dividerWidth = resources.getDimension(R.dimen.makeup_divider_width)
        val dividerHeight = resources.getDimension(R.dimen.makeup_divider_height)
        val dividerColor = ResourcesCompat.getColor(resources, R.color.makeup_divider_color, null)
        binding.makeupList.layoutManager =
            CenterLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // Start and end spacing are three times the item spacing; with an item spacing of 8 px,
        // the first item gets 8 + 24 = 32 px on its left.
        binding.makeupList.addItemDecoration(
            SeparatorDecoration(
                outerSpacing,
                outerSpacing * 3,
                outerSpacing * 3,
                groupSpacing,
                dividerColor,
                dividerWidth,
                dividerHeight
            )
        )
        binding.makeupList.addOnScrollListener(scrollListener)
        // Selecting a combination sets the custom list to position -1, so that only one of the two
        // lists shows a selection.
        selectionTracker.addObserver(object : SelectionStore.SelectionObserver {
            override fun onSelectionChanged(item: Any, selected: Boolean) {
                if (selected) {
                    makeupAdapter.setSelectedPosition(-1)
                }
            }
        })
        binding.undoButton.setOnClickListener { onUndoClick(it) }
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // getOrNull returns null for a position with no matching group, so the badge step
                // is skipped instead of throwing.
                val tabItem = tabs.getOrNull(tab.position)
                if (tabItem != null) {
                    // The first selection of a new tab records it as seen with its version, then
                    // drops the flag and the badge so the store is not written again.
                    if (tabItem.isNew) {
                        styleStore.markTabSeen(tabItem.key, tabItem.version)
                        tabItem.isNew = false
                        tab.removeBadge()
                    }
                }
                // A selection caused by scrolling clears the flag once and stops here, so the list
                // is not pulled back to the start of the group.
                if (tabAutoScroll) {
                    tabAutoScroll = false
                    return
                }
                val adapter = binding.makeupList.adapter
                if (adapter != null && adapter is ConcatAdapter) {
                    val manager = binding.makeupList.layoutManager as CenterLayoutManager
                    // Jump to the first item of the group that belongs to the selected tab
                    var offset = 0
                    // The item counts of the groups before the tab are added up; with groups of 5,
                    // 3 and 4 items, tab 2 jumps to position 8. Later groups add to the offset,
                    // but no second scroll happens.
                    adapter.adapters.forEachIndexed { index, child ->
                        if (index == tab.position) {
                            // Centering is turned off only around this jump and turned back on
                            // straight after it.
                            manager.setCenterEnabled(false)
                            manager.scrollToPositionWithOffset(offset, 0)
                            manager.setCenterEnabled(true)
                        } else {
                            offset += child.itemCount
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        viewLifecycleOwner.lifecycleScope.launch {
            // Only the list is used, but a change of the enabled flag alone still resubmits the
            // current list.
            combine(
                customRepository.customListFlow,
                customRepository.customEnabledFlow
            ) { items, enabled ->
                items to enabled
            }
                .flowWithLifecycle(lifecycle)
                .collect { (items, _) ->
                    makeupAdapter.submitList(items)
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            customRepository.selectedIndexFlow
                .flowWithLifecycle(lifecycle)
                .collect { index ->
                    makeupAdapter.setSelectedPosition(index)
                }
        }

        // Each emission replaces the tab copy before buildTabs runs, so tab callbacks see the new
        // groups.
        viewLifecycleOwner.lifecycleScope.launch {
            makeupModel.tabsFlow
                .flowWithLifecycle(lifecycle)
                .collect { items ->
                    tabs.clear()
                    tabs.addAll(items)
                    buildTabs(items)
                    // Only the first emission can run a restore that was deferred by the resume
                    // block below.
                    if (!tabsReady) {
                        tabsReady = true
                        if (restorePending) {
                            restoreSelection()
                        }
                    }
                }
        }

        // Undo is enabled while a combination is applied or a custom item is selected, which is a
        // non-negative index.
        viewLifecycleOwner.lifecycleScope.launch {
            combine(
                makeupModel.combination,
                customRepository.selectedIndexFlow
            ) { selection, index ->
                selection to index
            }
                .flowWithLifecycle(lifecycle)
                .collect { (selection, index) ->
                    binding.undoButton.isEnabled = selection != null || index >= 0
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Runs once the lifecycle is resumed; if the tabs have not arrived yet, the restore is
            // left to the tabs collector.
            lifecycle.withResumed {
                if (tabsReady) {
                    restoreSelection()
                } else {
                    restorePending = true
                }
            }
        }
    }

    // Applies the last chosen combination, or the default one, and scrolls the list to it
    fun restoreSelection() {
        val binding = binding
        // The key comes from the view model's current name state, then from the stored item, and
        // then "natural" once; applyDefault is cleared at that point so the default is used only
        // the first time.
        val key = (makeupModel.selectedState.value as? BeautyViewModel.BeautyState.NameState)?.name
            ?: styleStore.selectedItemFlow.value
            ?: if (styleStore.applyDefaultFlow.value) {
                styleStore.setApplyDefault(false)
                "natural"
            } else {
                null
            }

        // If no key is found, nothing is applied and the list is not scrolled.
        key?.let {
            // The selection is loaded off the main thread; the scroll and slider updates switch
            // back to Main.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
                val pair = customRepository.loadSelection(it)
                if (pair != null) {
                    val selection = pair.first
                    makeupModel.applyMakeupCombination(selection)
                    styleStore.setSelection(selection.id)
                    // The target position is the custom adapter's item count plus the position
                    // from loadSelection; with 4 custom items and a second value of 7, the list
                    // scrolls to 11.
                    val offset = makeupAdapter.itemCount + pair.second
                    withContext(Dispatchers.Main) {
                        binding.makeupList.scrollToPosition(offset)
                        applySeekbarState(selection)
                    }
                }
            }
        }
    }

    // ===================== Download Logic =====================
    private val itemCallback = object : BaseItemAdapter.FilterAdapterListener<MakeupSelection> {
        override fun onItemSelected(
            item: MakeupSelection,
            groupIndex: Int,
            itemOffset: Int
        ) = handleSelection(item, groupIndex, itemOffset)

        override fun provideInflater(): LayoutInflater {
            return layoutInflater
        }
        override fun onItemBound(item: MakeupSelection) {
            super.onItemBound(item)
        }

        // Called when a combination is tapped; the returned ItemAction tells the adapter whether
        // to mark the item selected, redraw it, or do nothing.
        private fun handleSelection(
            item: MakeupSelection,
            groupIndex: Int,
            itemIndex: Int
        ): ItemAction {
            // Switches the mode group to makeup, so the slider below shows intensity rather than
            // strength.
            binding.modeGroup.check(R.id.radio_makeup)
            // Reset is disabled for a blank key and for "origin".
            binding.resetButton.isEnabled = !item.key.isBlank() && item.key != "origin"
            binding.makeupList.scrollToPosition(itemIndex)

            when (item.state) {
                BundleState.STATE_NONE,
                BundleState.STATE_DOWNLOADED,
                BundleState.STATE_LOCAL -> {
                    // The custom makeups linked to the combination are stored only when applying
                    // succeeds and returns them.
                    makeupModel.applyMakeupCombination(MakeupSelection(item)) { success, selected ->
                        if (success && selected != null) {
                            styleStore.setCustomMakeups(selected)
                        }
                    }
                    styleStore.setSelection(item.id)
                    applySeekbarState(item)
                    return ItemAction.SELECTED
                }

                BundleState.STATE_REMOTE -> {
                    // The item is marked as downloading before the download starts, and UPDATE
                    // makes the adapter redraw it in that state.
                    item.state = BundleState.STATE_DOWNLOADING
                    downloadItem(item)
                    return ItemAction.UPDATE
                }

                else -> return ItemAction.NOTHING
            }
        }
    }

    /**
     * Refreshes the helper before checking the block, and returns the item to the remote state
     * when downloads are blocked, so it can be tapped again later.
     */
    private fun downloadItem(item: MakeupSelection) {
        StickerHelper.refresh()
        if (StickerHelper.isDownloadBlocked()) {
            item.state = BundleState.STATE_REMOTE
            Toast.makeText(requireContext(), R.string.download_unavailable, Toast.LENGTH_SHORT).show()
            return
        }
        // Only one download runs at a time; the cancelled one returns to remote in its completion
        // handler.
        job?.cancel()
        job = viewLifecycleOwner.lifecycleScope.launch {
            downloadMakeupCombination(
                DownloadManager.getInstance(requireContext()),
                item.url
            ).map { state ->
                item.state = state
                item
            }.flowOn(Dispatchers.IO).collect {
                // The group that holds the item is not tracked, so every tab adapter is redrawn
                // for each state.
                tabAdapters.values.forEach { adapter -> adapter.notifyDataSetChanged() }
            }
        }
        // If the job fails or is cancelled while the item is still downloading, the item returns
        // to remote so it can be retried.
        job?.invokeOnCompletion { cause ->
            if (cause != null && item.state == BundleState.STATE_DOWNLOADING) {
                item.state = BundleState.STATE_REMOTE
            }
        }
    }

    private fun onResetClick(view: View) {
        makeupModel.emitTick()
    }

    /**
     * Posts false when the slider is pressed and true on release or cancel; returning true
     * consumes every event this view receives.
     */
    private fun onSeekbarTouch(v: View?, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                makeupModel.postBooleanState(false)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                makeupModel.postBooleanState(true)
            }
        }
        return true
    }

    private fun onUndoClick(view: View) {
        // A non-negative custom index means a custom item is active; that case undoes through the
        // view model and clears the custom selection. Otherwise the combination, the stored
        // selection and the combination highlight are all cleared.
        if (customRepository.selectedIndexFlow.value.compareTo(0) >= 0) {
            makeupModel.undo()
            customRepository.clearSelection()
        } else {
            makeupModel.resetCombination()
            styleStore.setSelection(null)
            viewLifecycleOwner.lifecycleScope.launch {
                selectionTracker.clear()
            }
        }
    }

    /**
     * Switching modes reloads the slider from the current combination, because style mode shows
     * strength and makeup mode shows intensity.
     */
    private fun onModeChecked(view: RadioGroup, checkedId: Int) {
        val combo = makeupModel.combination.value
        if (combo != null) {
            applySeekbarState(combo)
        }
    }

    /**
     * If the keys, their order and every tab title match, only the item lists are resubmitted and
     * the existing tabs and adapters are kept. Any difference rebuilds all tabs and adapters and
     * attaches a new ConcatAdapter.
     */
    private fun buildTabs(items: List<MakeupCombinationGroup>) {
        val binding = binding
        // Same tab set: only refresh the items of each group
        if (tabAdapters.isNotEmpty() && items.size == tabAdapters.size &&
            items.map { it.key } == tabAdapters.keys.toList() &&
            items.withIndex().all { (i, t) -> binding.tabLayout.getTabAt(i)?.text == t.title }
        ) {
            items.forEach {
                val adapter = tabAdapters[it.key]
                adapter?.submitList(it.items)
            }
            return
        }
        binding.tabLayout.removeAllTabs()
        tabAdapters.clear()
        items.forEach {
            val adapter = TabAdapter(itemCallback, selectionTracker)
            tabAdapters[it.key] = adapter
            adapter.submitList(it.items)
            val tab = binding.tabLayout.newTab()
            tab.text = it.title
            if (it.isNew) {
                // Both the badge number and its horizontal offset come from this dimension; a size
                // of 16 px gives number 8 and offset 4.
                val badgeSize = resources.getDimensionPixelSize(R.dimen.tab_badge_size)
                val badge = tab.orCreateBadge
                badge.backgroundColor = Color.RED
                badge.number = badgeSize / 2
                badge.horizontalOffset = badgeSize / 4
            }
            binding.tabLayout.addTab(tab)
        }
        // The children are added in tab order, so child index i belongs to tab i, which
        // onTabSelected and the scroll listener rely on.
        val concatAdapter = ConcatAdapter(tabAdapters.values.toList())
        binding.makeupList.adapter = concatAdapter
    }

    /**
     * A hidden selection hides the slider group and leaves the progress unchanged. Otherwise a
     * value between 0 and 1 is scaled to 0–100 and truncated, so a strength of 0.655 gives 65.
     */
    private fun applySeekbarState(selection: MakeupSelection) {
        if (!selection.isHidden) {
            binding.intensitySeekbar.setOutstandingPointPosition(100.0f)
            if (binding.modeGroup.checkedRadioButtonId == R.id.radio_style) {
                binding.intensitySeekbar.setProgress((selection.strength * 100).toInt())
            } else if (binding.modeGroup.checkedRadioButtonId == R.id.radio_makeup) {
                binding.intensitySeekbar.setProgress((selection.intensity * 100).toInt())
            }
        }
        binding.styleSeekbarGroup.visibility = if (selection.isHidden) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Activation follows the activated argument for the slider views and the selected argument for
     * the title.
     */
    fun setActivatedState(selected: Boolean, activated: Boolean) {
        binding.styleSeekbarGroup.isActivated = activated
        binding.seekbarTouchView.isActivated = activated
        binding.titleView.isActivated = selected
    }

    private val makeupAdapter = MakeupCustomAdapter(
        object : BaseItemAdapter.FilterAdapterListener<MakeupCustomBean> {
            override fun onItemSelected(
                item: MakeupCustomBean,
                groupIndex: Int,
                itemOffset: Int
            ) = handleCustomAction(item, groupIndex, itemOffset)

            override fun provideInflater(): LayoutInflater {
                return layoutInflater
            }
            override fun onItemBound(item: MakeupCustomBean) {
                handleCustomBound(item)
            }

            // Deselects all combinations and resets any applied combination before applying and
            // saving the custom item, so that combinations and custom items are never active at
            // the same time.
            private fun handleCustomAction(
                customBean: MakeupCustomBean,
                groupIndex: Int,
                itemIndex: Int
            ): ItemAction {
                selectionTracker.clear()
                if (makeupModel.combination.value != null) {
                    makeupModel.resetCombination()
                    styleStore.setSelection(null)
                }
                binding.makeupList.scrollToPosition(itemIndex)
                makeupModel.applyCustomMakeupItem(customBean)
                customRepository.saveSticker(customBean)
                return ItemAction.SELECTED
            }

            // Each bind of a custom item shows the dialog, whose callback applies that item.
            private fun handleCustomBound(item: MakeupCustomBean) {
                MakeupDialogs.show(requireContext(), lifecycle) {
                    makeupModel.applyCustomMakeupItem(item)
                }
            }
        }
    )

    private val intensityListener = object : DiscreteSeekBar.OnProgressChangeListener {
        override fun onStopTrackingTouch(seekBar: DiscreteSeekBar?) {
        }

        override fun onStartTrackingTouch(seekBar: DiscreteSeekBar?) {
        }

        // Only changes made by the user are applied. The value is scaled back to 0–1, so 40
        // becomes 0.4; style mode sends it for the selection's key, and makeup mode stores it on
        // the selection first.
        override fun onProgressChanged(seekBar: DiscreteSeekBar?, value: Int, fromUser: Boolean) {
            if (!fromUser) return

            val selection = makeupModel.combination.value ?: return
            if (!selection.isHidden) {
                if (binding.modeGroup.checkedRadioButtonId == R.id.radio_style) {
                    makeupModel.setSliderValue(selection.key, value.div(100.0))
                } else if (binding.modeGroup.checkedRadioButtonId == R.id.radio_makeup) {
                    selection.intensity = value.div(100.0)
                    makeupModel.setCombinationIntensity(selection.intensity)
                }
            }
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // The first completely visible item decides the group, and the matching tab is selected
        // only if it is not already selected.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
            if (recyclerView.adapter is ConcatAdapter) {
                val concatAdapter = recyclerView.adapter as ConcatAdapter
                val groupAdapter = concatAdapter.getWrappedAdapterAndPosition(firstVisible)
                // Select the tab of the group that is now at the start of the list
                concatAdapter.adapters.forEachIndexed { index, adapter ->
                    if (groupAdapter.first == adapter && binding.tabLayout.selectedTabPosition != index) {
                        val tab = binding.tabLayout.getTabAt(index)
                        if (tab != null) {
                            // Set before selectTab so that onTabSelected skips its scroll-to-group
                            // step for this change.
                            tabAutoScroll = true
                            binding.tabLayout.selectTab(tab, true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds spacing between items, wider gaps between groups, and a short vertical line after each
     * group except the last.
     */
    inner class SeparatorDecoration(
        private val outerSpacing: Int,
        private val startSpacing: Int,
        private val endSpacing: Int,
        private val groupSpacing: Int,
        @ColorInt dividerColor: Int,
        private val dividerWidth: Float,
        private val dividerHeight: Float
    ) : RecyclerView.ItemDecoration() {

        /**
         * Reused for every divider so that drawing allocates no new Rect.
         */
        private val tmpRect = Rect()
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = dividerColor
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = dividerWidth
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)

            val position = parent.getChildAdapterPosition(view)
            // Centers the item vertically; a 120 px list with an 80 px item gives 20. An item that
            // is not yet measured gets 0.
            val topOffset = if (view.height > 0) (parent.height - view.height) / 2 else 0
            val isFirst = position == 0
            val isLast = position == state.itemCount - 1

            var isFirstInGroup = false
            var isLastInGroup = false
            if (parent.adapter is ConcatAdapter) {
                val concatAdapter = parent.adapter as ConcatAdapter
                val wrapped = concatAdapter.getWrappedAdapterAndPosition(position)
                val offset = wrapped.second
                // Position 0 is excluded from first-in-group, and the overall last item is
                // excluded from last-in-group, so the outer cases handle both ends.
                isFirstInGroup = position != 0 && offset == 0
                isLastInGroup = !isLast && offset == (wrapped.first.itemCount - 1)
            }

            when {
                // A first group with a single item is both first and last in its group; this case
                // is checked first so it gets the start spacing and room for the divider.
                isFirst && isLastInGroup ->
                    outRect.set(outerSpacing + startSpacing, topOffset, groupSpacing + dividerWidth.toInt(), 0)

                isFirst ->
                    outRect.set(startSpacing + outerSpacing, topOffset, outerSpacing, 0)

                isFirstInGroup ->
                    outRect.set(groupSpacing, topOffset, outerSpacing, 0)

                isLastInGroup ->
                    outRect.set(outerSpacing, topOffset, groupSpacing + dividerWidth.toInt(), 0)

                isLast ->
                    outRect.set(outerSpacing, topOffset, endSpacing + outerSpacing, 0)

                else ->
                    outRect.set(outerSpacing, topOffset, outerSpacing, 0)
            }
        }

        // Draws a vertical divider after the last item of every group except the last one
        override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDrawOver(canvas, parent, state)

            val adapter = parent.adapter
            val layoutManager = parent.layoutManager
            if (adapter is ConcatAdapter && layoutManager is LinearLayoutManager) {
                val firstIndex = layoutManager.findFirstVisibleItemPosition()
                val lastIndex = layoutManager.findLastVisibleItemPosition()

                (firstIndex..lastIndex).forEach { index ->
                    val wrapped = adapter.getWrappedAdapterAndPosition(index)
                    val isLast = index == state.itemCount - 1
                    // Matches the rule in getItemOffsets: a divider is drawn after an item that
                    // ends its group, unless it is the last item overall.
                    if (!isLast && wrapped.second == (wrapped.first.itemCount - 1)) {
                        val child = layoutManager.findViewByPosition(index)
                        if (child != null) {
                            parent.getDecoratedBoundsWithMargins(child, tmpRect)
                            // Drawn half a stroke inside the decorated right edge so the line sits
                            // in the gap reserved for it, centered vertically with length
                            // dividerHeight.
                            val centerX = tmpRect.right - dividerWidth / 2f
                            val top = tmpRect.centerY() - dividerHeight / 2f
                            val bottom = tmpRect.centerY() + dividerHeight / 2f
                            canvas.drawLine(centerX, top, centerX, bottom, paint)
                        }
                    }
                }
            }
        }
    }
}
