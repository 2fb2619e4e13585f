/*
 * Shows sticker looks as a horizontal list grouped by category, with a tab row kept in step with
 * the list in both directions. Categories flow from the parent-scoped FaceBeautyStore into one
 * LookAdapter per category, joined in a ConcatAdapter, and the tab at index i stands for the i-th
 * adapter. Tapping an item either selects it at once or, for remote items, starts a load whose
 * emitted values drive the selection. Subclasses supply the LookBaseViewModel that holds the
 * snapshot, the confirmed flag and the pending item, and the apply button commits the pending
 * choice or falls back to default settings.
 */
package app.makeup.picker

import app.makeup4.DividerDecoration
import app.makeup4.LookAdapter
import app.makeup4.ProviderRegistry
import app.makeup4.SelectableListAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.faceunity.fu_ui.widget.CenterLayoutManager
import com.google.android.material.tabs.TabLayout
import app.makeup.picker.databinding.FragmentStickerBinding
import dialog.DownloadDialog
import dialog.DownloadDialogHelper
import app.media.DownloadState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import makeup.model.BeautySettings
import makeup.model.LookCategory
import makeup.model.LookItem2
import makeup.model.MakeupSettings
import app.beauty3.EditorPreviewViewModel
import app.beauty3.FaceBeautyStore
import app.beauty3.LookBaseViewModel

abstract class BaseStickerFragment : Fragment() {

    /**
     * Set in onCreateView; because it is lateinit, reading it before that throws.
     */
    lateinit var viewBinding: FragmentStickerBinding

    /**
     * Holds the single running load from applySticker, so a new tap can cancel the previous load
     * before starting its own.
     */
    private var collectJob: Job? = null

    /**
     * Raised just before the scroll listener selects a tab itself, so the tab listener only clears
     * the flag instead of scrolling the list back to the start of that category.
     */
    private var ignoreTabSelect = false

    private val filterViewModel: EditorPreviewViewModel by activityViewModels()

    /**
     * Scoped to the parent fragment, so the categories, selection and downloads here are shared
     * with that fragment and anything else using the same owner.
     */
    private val stickerViewModel: FaceBeautyStore by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    /**
     * Insertion order matches the order tabs are added, which keeps adapter index and tab index
     * equal.
     */
    private val adaptersById = LinkedHashMap<String, LookAdapter>()
    /**
     * One instance is shared by every LookAdapter built here, so a dispatched value reaches all
     * categories.
     */
    private val pendingSelection = ProviderRegistry()

    private val scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstCompletelyVisibleItemPosition =
                    layoutManager.findFirstCompletelyVisibleItemPosition()
                if (recyclerView.adapter is ConcatAdapter) {
                    val concatAdapter = recyclerView.adapter as ConcatAdapter
                    val wrappedAdapterAndPosition =
                        concatAdapter.getWrappedAdapterAndPosition(
                            firstCompletelyVisibleItemPosition
                        )
                    // The index of the adapter that owns the first fully visible item is the tab
                    // to show. The tab is switched only when it differs, so scrolling within one
                    // category selects nothing.
                    concatAdapter.adapters.forEachIndexed { index, adapter ->
                        if (wrappedAdapterAndPosition.first == adapter) {
                            if (viewBinding.tabLayout.selectedTabPosition != index) {
                                viewBinding.tabLayout.getTabAt(index)?.let { tab ->
                                    ignoreTabSelect = true
                                    viewBinding.tabLayout.selectTab(tab, true)
                                }
                            }
                        }
                    }
                }
            }
        }

    private inner class ItemAdapterCallbacks : SelectableListAdapter.SelectionCallback<LookItem2> {

        override fun getLayoutInflater(): LayoutInflater {
            return this@BaseStickerFragment.layoutInflater
        }

        /**
         * Any tap clears the confirmed flag. The returned state tells the adapter how to redraw,
         * and an item with no download info, or a state not listed below, yields NOTHING.
         */
        override fun onSelection(item: LookItem2, itemIndex: Int, clickIndex: Int): SelectableListAdapter.ItemState {
            getSelectionState().setConfirmed(false)
            viewBinding.stickerList.scrollToPosition(clickIndex)
            return when (item.downloadInfo?.state) {
                DownloadState.STATE_NONE,
                DownloadState.STATE_DOWNLOADED,
                DownloadState.STATE_LOCAL -> {
                    // A snapshot is taken only when nothing is selected yet, so it keeps the state
                    // from before the first pick rather than that of an earlier sticker.
                    if (stickerViewModel.selectedIndex().value < 0) {
                        getSelectionState().saveSnapshot(stickerViewModel.snapshot())
                    }
                    stickerViewModel.select(item)
                    return SelectableListAdapter.ItemState.SELECTED
                }
                DownloadState.STATE_REMOTE -> {
                    // The item is marked as downloading before the load starts, so a second tap
                    // falls into the NOTHING branch until the load ends or is cancelled. UPDATE
                    // lets the adapter redraw the item in its new state.
                    item.downloadInfo?.state = DownloadState.STATE_DOWNLOADING
                    applySticker(item)
                    return SelectableListAdapter.ItemState.UPDATE
                }
                else -> {
                    SelectableListAdapter.ItemState.NOTHING
                }
            }
        }

        override fun onDownload(item: LookItem2) {
            DownloadDialogHelper.requestDownload(
                requireContext(), lifecycle,
                DownloadDialogCallback(item)
            )
        }

        private inner class DownloadDialogCallback(
            val item: LookItem2
        ): DownloadDialogHelper.DownloadDialogListener {

            override fun penalizeCaller() {
                val dialog = DownloadDialog(DownloadDialog.Args(item))
                dialog.show(parentFragmentManager, DownloadDialog::class.java.simpleName)
            }

            override fun onDownload() {
                stickerViewModel.download(item)
            }
        }

    }

    /**
     * Subclasses return the LookBaseViewModel that keeps the confirmed flag, the snapshot saved
     * before the first selection and the pending item read by the apply button.
     */
    abstract fun getSelectionState(): LookBaseViewModel

    private val itemCallbacks = ItemAdapterCallbacks()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = FragmentStickerBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val startInset =
            resources.getDimensionPixelOffset(Dimens.startInset)
        val innerInset =
            resources.getDimensionPixelOffset(Dimens.innerInset)
        val dividerWidth = resources.getDimension(Dimens.dividerWidth)
        val dividerHeight = resources.getDimension(Dimens.dividerHeight)
        val dividerColor =
            ResourcesCompat.getColor(resources, Colors.dividerColor, null)

        // Two of the decoration's spacing values are three times the start inset; the color and
        // divider sizes come from the resources read above.
        viewBinding.stickerList.addItemDecoration(
            DividerDecoration(
                startInset,
                startInset * 3,
                startInset * 3,
                innerInset,
                dividerColor,
                dividerWidth,
                dividerHeight
            )
        )

        val centerOffset =
            resources.getDimensionPixelOffset(Dimens.centerOffset)
        val layoutManager = CenterLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        layoutManager.setCenterOffset(centerOffset / 2)
        viewBinding.stickerList.layoutManager = layoutManager
        viewBinding.stickerList.setHasFixedSize(true)
        viewBinding.stickerList.addOnScrollListener(scrollListener)

        viewBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (!ignoreTabSelect) {
                    val adapter = viewBinding.stickerList.adapter
                    if (adapter != null) {
                        if (adapter is ConcatAdapter) {
                            // The target position is the sum of the item counts of all adapters
                            // before the chosen tab. With categories of 5, 3 and 4 items, picking
                            // tab 2 scrolls to position 8. Counts of adapters after the chosen one
                            // are still added, but they are no longer used.
                            var offset = 0
                            adapter.adapters.forEachIndexed { index, inner ->
                                if (index == tab.position) {
                                    // Centering is disabled only around this jump and restored
                                    // right after it.
                                    layoutManager.setCenterEnabled(false)
                                    viewBinding.stickerList.scrollToPosition(offset)
                                    layoutManager.setCenterEnabled(true)
                                } else {
                                    offset += inner.itemCount
                                }
                            }
                        }
                    }
                } else ignoreTabSelect = false
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

        })

        viewBinding.applyButton.setOnClickListener {
            // Order matters here: pending values are flushed and the store confirms before the
            // pending item is selected again. With no pending item, both makeup and beauty
            // settings go back to fresh defaults. The pending item is cleared last, so the next
            // round starts empty.
            pendingSelection.flushPending()
            stickerViewModel.confirm()
            getSelectionState().pendingItem().value?.let {
                stickerViewModel.select(it)
            } ?: run {
                // nothing pending: fall back to default settings
                stickerViewModel.setMakeupSettings(MakeupSettings())
                stickerViewModel.setBeautySettings(BeautySettings())
            }
            getSelectionState().setPendingItem(null)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle stops collecting when the lifecycle drops below STARTED and
            // restarts when it returns. Each category list it delivers either refreshes or
            // rebuilds the adapters.
            stickerViewModel.categories().flowWithLifecycle(lifecycle).collect { categories ->
                setupAdapterList(categories, layoutManager)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            stickerViewModel.selectedIndex().flowWithLifecycle(lifecycle).collect { index ->
                viewBinding.applyButton.isEnabled = index >= 0
            }
        }

    }

    private fun stopScrolling() {
        viewBinding.stickerList.stopScroll()
    }

    /**
     * When adapters exist and the category count is unchanged, each adapter with a matching id
     * gets its new items and the tabs stay; groups with unknown ids are skipped. Otherwise the
     * tabs and adapters are rebuilt from scratch in category order.
     */
    private fun setupAdapterList(
        groups: List<LookCategory>,
        layoutManager: CenterLayoutManager
    ) {
        // same number of categories: only refresh each adapter's items
        if (adaptersById.isNotEmpty() && groups.size == adaptersById.size) {
            groups.forEach { group ->
                adaptersById[group.id()]?.let { adapter ->
                    adapter.submitList(group.items())
                }
            }
        }
        else {
            viewBinding.tabLayout.removeAllTabs()
            adaptersById.clear()
            groups.forEach { group ->
                val adapter = LookAdapter(itemCallbacks, pendingSelection)
                adaptersById[group.id()] = adapter
                adapter.submitList(group.items())

                val tab = viewBinding.tabLayout.newTab()
                // A nonzero string resource takes precedence over the plain title.
                if (group.titleRes() != 0) tab.setText(group.titleRes())
                else tab.setText(group.title())
                viewBinding.tabLayout.addTab(tab)
            }
            // The ConcatAdapter takes the adapters in map order, which is the order the tabs were
            // added.
            viewBinding.stickerList.adapter = ConcatAdapter(adaptersById.values.toList())
            val index = stickerViewModel.selectedIndex().value
            if (index >= 0) {
                val centerOffset = resources.getDimensionPixelOffset(Dimens.centerOffset)
                // The selected index is used as the list position, and the offset puts that item
                // near the middle of the preview width. For example, with a width of 1080 and a
                // center offset of 200, the item is placed 440 from the start.
                val scrollOffset =
                    (filterViewModel.previewSize().value.width - centerOffset) / 2
                layoutManager.scrollToPositionWithOffset(index, scrollOffset)
                // Re-dispatching the selected item lets the freshly built adapters show it as
                // selected.
                stickerViewModel.selectedItem().value?.let { item ->
                    pendingSelection.dispatchValue(item)
                }
            }
        }
        // Posted so it runs after the new items are handed to the list, halting any scroll still
        // in progress.
        viewBinding.stickerList.post { stopScrolling() }
    }

    private fun applySticker(item: LookItem2) {
        // Cancelling first keeps only the latest tapped item's load alive. A cancelled load runs
        // the catch block below for its own item.
        collectJob?.cancel()
        collectJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                // flowOn moves the load's upstream work to the IO dispatcher, while emissions
                // still reach the collector in the lifecycle scope.
                stickerViewModel.load(requireContext(), item.downloadInfo?.path!!)
                    .flowOn(Dispatchers.IO)
                    .collect(SelectionStateCollector(item))
            } catch (e: CancellationException) {
                // A cancelled load leaves the item tappable again.
                if (item.downloadInfo?.state == DownloadState.STATE_DOWNLOADING) {
                    item.downloadInfo?.state = DownloadState.STATE_REMOTE
                }
                // Rethrown so the coroutine still ends as cancelled.
                throw e
            }
        }
    }

    /**
     * Receives the load's emitted values, and only 2 has an effect. It repeats the same
     * snapshot-then-select steps as a direct tap, then dispatches the item to all adapters; other
     * values are ignored.
     */
    private inner class SelectionStateCollector(
        private val item: LookItem2
    ): FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            when (value) {
                // 2: the item can be applied now
                2 -> {
                    if (stickerViewModel.selectedIndex().value < 0) {
                        getSelectionState().saveSnapshot(stickerViewModel.snapshot())
                    }
                    stickerViewModel.select(item)

                    pendingSelection.dispatchValue(item)
                }
                else -> {

                }
            }
        }
    }

}
