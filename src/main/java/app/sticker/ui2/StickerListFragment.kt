/*
 * A grid fragment that shows the stickers of one category, read from its arguments, with the data
 * and sticker actions supplied by a subclass through getRepository and getStickerActions. In
 * onViewCreated it builds the 5-column grid, feeds the category's flow into the adapter, and
 * listens for selection and progress from the actions model. A selection that arrives before the
 * first list commits is deferred with pendingSelect and replayed by onListLoaded. The adapter
 * callback sends premium checks to the subscription manager, applies stickers, and starts
 * downloads whose WorkManager success applies the sticker.
 */
package app.sticker.ui2

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.billing.SubscriptionManager
import app.callback.DimenIds
import app.callback.FuCallback
import app.callback.StringResources
import databinding.StickerListBinding
import app.download.observeStickerDownload
import app.helper.StickerHelper
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerBean
import app.viewmodel.BeautyViewModel
import app.viewmodel.BillingViewModel
import app.viewmodel.StickerRepository
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerCategory
import editor.filter.StickerListAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

abstract class StickerListFragment() : Fragment() {

    //region ------Fields------
    private lateinit var binding: StickerListBinding
    private val viewModel: BillingViewModel by activityViewModels()

    /**
     * Set when a selection arrives before any list has committed; onListLoaded clears it and
     * replays the selection.
     */
    private var pendingSelect = false
    /**
     * Becomes true after the first list commit and is never reset, so later selections scroll and
     * select at once.
     */
    private var loadPending = false
    /**
     * Holds only the latest download coroutine; a new download cancels it, so only the newest item
     * is applied when its work succeeds.
     */
    private var downloadJob: Job? = null

    /**
     * Shared by the layout manager, the adapter and the decoration, whose last-row maths relies on
     * the same value.
     */
    private val spanCount = 5
    //endregion

    var adapter: StickerListAdapter? = null
    /**
     * Must be assigned before any adapter callback runs, or reading this lateinit throws.
     */
    lateinit var inAppBillingAndAdsManager: SubscriptionManager
    /**
     * Read in onViewCreated to build the adapter, so it must be set before the view is created.
     */
    lateinit var fuCallback: FuCallback

    private val callback = object : StickerListAdapter.Callback {
        // Does nothing while detached from an activity; otherwise action runs only through the
        // subscription flow's completion callback.
        override fun onRequirePremium(action: () -> Unit) {
            activity?.let {
                inAppBillingAndAdsManager.subscriptionEvent(it, 0, false) { action() }
            }
        }

        override fun isPremium(): Boolean {
            return inAppBillingAndAdsManager.isVip()
        }

        override fun onApply(item: StickerBean) {
            context?.let {
                getStickerActions().applySticker(it, item)
            }
        }

        override fun onDownload(item: StickerBean) {
            val stickerHelper = StickerHelper
            stickerHelper.refresh()

            // The helper state is refreshed first, so this check uses current values.
            if (stickerHelper.isDownloadBlocked()) {
                Toast.makeText(requireContext(), StringResources.downloadUnavailable, Toast.LENGTH_SHORT).show()
                return
            }

            downloadJob?.cancel()
            downloadJob = viewLifecycleOwner.lifecycleScope.launch {
                // Runs in the view's lifecycle scope, so it is cancelled when the view is
                // destroyed.
                val ctx = context ?: return@launch
                // The repository gets a copy marked downloadStatus = 1. The original item is the
                // one observed and applied.
                val stickerCopy = item.copy()
                stickerCopy.downloadStatus = 1
                getRepository().download(stickerCopy)
                val downloadManager = WorkManager.getInstance(ctx) ?: return@launch
                // A null flow skips observation; otherwise collection continues until the scope is
                // cancelled.
                observeStickerDownload(downloadManager, item)?.collectLatest { workInfo ->
                    if (workInfo?.state == WorkInfo.State.SUCCEEDED) {
                        context?.let {
                            getStickerActions().applySticker(it, item)
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds bottom spacing plus the system bottom inset to every item in the last grid row.
     */
    private class StickerSpacingDecoration(
        private val spanCount: Int,
        private val fragment: StickerListFragment,
        private val spacing: Int,
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)

            // Example with spanCount 5 and 12 items: lastCount is 2, position 10 leaves 2
            // remaining and gets padding, position 9 leaves 3 and does not. With 10 items
            // lastCount is 0, so positions 5 to 9 are padded.
            val currentPosition = parent.getChildAdapterPosition(view)
            val lastCount = state.itemCount % spanCount
            val remainingItems = state.itemCount - currentPosition

            if ((lastCount == 0 && remainingItems <= spanCount) || remainingItems <= lastCount) {
                // Read at layout time, so the inset used is the one current when items are laid
                // out.
                val bottomInset = fragment.viewModel.uiState.value.bottomInset
                outRect.bottom = spacing + bottomInset
            }
        }
    }

    abstract fun getRepository(): StickerRepository

    abstract fun getStickerActions(): BeautyViewModel

    /**
     * Lấy luồng dữ liệu dựa trên Category.
     *
     * @param category Loại Sticker cần load.
     * @return Flow chứa danh sách StickerBean.
     */
    fun getFlowForCategory(category: StickerCategory): Flow<List<StickerBean>> {
        // Three reserved names map to their own repository queries; any other name is passed as a
        // category key.
        return when (category.name) {
            "latest" -> getRepository().latestStickers()
            "my" -> getRepository().myStickers()
            "hot" -> getRepository().hotStickers()
            else -> getRepository().stickersForCategory(category.name)
        }
    }

    /**
     * Tạo fragment với Category được truyền qua arguments.
     */
    constructor(stickerCategory: StickerCategory) : this() {
        // Storing the category in arguments lets it survive recreation, which goes through the
        // no-argument constructor.
        arguments = Bundle().apply {
            putParcelable(KEY_ARGS_CATEGORY, stickerCategory)
        }
    }

    private fun scrollToSticker(bundleName: String) {
        val currentAdapter = adapter ?: return
        // indexOfFirst returns -1 when nothing matches, which equals NO_POSITION, so no scroll
        // happens; it also skips the scroll when the item is already selected.
        val i = currentAdapter.currentList.indexOfFirst {
            it.bundleName == bundleName
        }
        if (i != RecyclerView.NO_POSITION && i != currentAdapter.getSelectedPosition()) {
            binding.recyclerView.scrollToPosition(i)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = StickerListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val spacing = resources.getDimensionPixelOffset(DimenIds.stickerSpacing)

        val layoutManager = GridLayoutManager(requireContext(), spanCount)

        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.setHasFixedSize(true)
        // With no item animator, item updates such as download progress are drawn without
        // animation.
        binding.recyclerView.itemAnimator = null

        val adapter = StickerListAdapter(requireContext(), spanCount, fuCallback, callback)
        binding.recyclerView.adapter = adapter
        this.adapter = adapter

        binding.recyclerView.addItemDecoration(StickerSpacingDecoration(spanCount, this, spacing))

        // Null when there are no arguments; then no list is loaded, and selections are ignored
        // because they require a category.
        val category =
            arguments?.let { BundleCompat.getParcelable(it, KEY_ARGS_CATEGORY, StickerCategory::class.java) }

        if (category != null) {
            viewLifecycleOwner.lifecycleScope.launch {
                // Each emission replaces the list, and onListLoaded runs only after the adapter
                // has committed it.
                getFlowForCategory(category)
                    .flowWithLifecycle(lifecycle)
                    .collect {
                        adapter.submitList(it) {
                            onListLoaded(adapter)
                        }
                    }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collects from CREATED onward, so selections are tracked even while the fragment is
            // stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                getStickerActions().selectedState.collect {
                    if (it is BeautyViewModel.BeautyState.IndexedNameState) {
                        val sel = it.name
                        if (sel != null) {
                            // The hot and latest lists never show a selection.
                            if (category != null
                                && category.name != "hot"
                                && category.name != "latest"
                            ) {
                                if (loadPending) {
                                    scrollToSticker(sel)
                                    adapter.select(sel)
                                } else {
                                    pendingSelect = true
                                }
                            }
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Progress is forwarded only while resumed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                getStickerActions().sticker.collect { progress ->
                    adapter.setProgress(progress)
                }
            }
        }

    }

    private fun onListLoaded(adapter: StickerListAdapter) {
        // Called after every commit, but a deferred selection is replayed only once.
        loadPending = true
        if (pendingSelect) {
            pendingSelect = false
            // Uses the current state value rather than the event that set the flag, so only the
            // newest selection is applied.
            val state = getStickerActions().selectedState.value
            if (state is BeautyViewModel.BeautyState.IndexedNameState) {
                state.name?.let { scrollToSticker(it) }
                state.name?.let { adapter.select(it) }
            }
        }
    }

    companion object {
        private const val KEY_ARGS_CATEGORY = "key_args_category"
    }
}
