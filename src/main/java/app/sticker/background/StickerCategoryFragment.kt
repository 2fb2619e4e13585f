/*
 * A grid fragment that shows the stickers of one category and keeps the highlighted cell in step
 * with a selection state shared through LookViewModel. onViewCreated reads the category from the
 * arguments, picks a flow by category id and submits each emission to a five-column
 * StickerGridAdapter. A second collector watches stickerState; a selection that arrives before the
 * first submit finishes is parked in isStickerSelect and replayed by applyPendingSelection from
 * the submit callback. Subclasses supply the two spacings used as scroll offset and last-row
 * padding.
 */
package app.sticker.background

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.beauty3.EditorPreviewViewModel
import app.beauty3.LookViewModel
import billing.BillingAdsManager
import model.Sticker
import app.media.AppConfigures
import app.sticker.adapter.StickerGridAdapter
import app.sticker.databinding.StickerListBinding
import com.fenvaro.assemble.R
import com.fenvaro.camera.makeup.domain.data.StickerCategory
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 粘贴功能 - 页面
 */
abstract class StickerCategoryFragment() : Fragment() {

    companion object {
        private const val KEY_ARGS_CATEGORY = "key_args_category"
    }

    /**
     * The system recreates fragments through the no-arg constructor, so the category is kept in
     * arguments rather than a field to survive that.
     */
    constructor(category: StickerCategory) : this() {
        arguments = Bundle().apply {
            putParcelable(KEY_ARGS_CATEGORY, category)
        }
    }

    private val sessionViewModel: EditorPreviewViewModel by activityViewModels()

    /**
     * 父级：直属父 Fragment 是 [NestedFragment] 时向上再取一层。
     */
    private val stickerViewModel: LookViewModel by viewModels(
        ownerProducer = {
            val direct = requireParentFragment()
            if (direct is NestedFragment) direct.requireParentFragment() else direct
        },
    )

    /** 分类路由 */
    private fun getStickerFlow(category: StickerCategory) = when(category.id) {
        "latest" -> stickerViewModel.latestStickers()
        "my" -> stickerViewModel.myStickers()
        "hot" -> stickerViewModel.hotStickers()
        else -> stickerViewModel.stickersFor(category.id)
    }

    /**
     * Read through totalSpacing at each use, so a subclass may compute it from resources once
     * attached.
     */
    abstract val baseSpacing: Int

    abstract val extraSpacing: Int

    private val totalSpacing: Int get() = baseSpacing + extraSpacing

    /**
     * Must be assigned before the adapter reads isUnlocked or asks for an unlock, or the lateinit
     * access throws.
     */
    lateinit var inAppBillingAndAdsManager: BillingAdsManager

    /**
     * 管理当前协程的 Job
     */
    private var stickerJob: Job? = null

    private var stickerPanel: AppConfigures? = null

    private lateinit var binding: StickerListBinding

    /**
     * 页面适配器
     */
    private var adapter: StickerGridAdapter? = null

    /**
     * 滚动到指定项标识
     */
    private fun scrollToSticker(stickerId: String) {
        val adapter = adapter ?: return
        val index = adapter.currentList.indexOfFirst { it.id == stickerId }
        if (index == -1) return
        // No scroll happens when the sticker is already the adapter's selected position, or when
        // its id is not in the current list.
        if(index != adapter.selectedPosition) {
            val layoutManager = binding.rvStickerList.layoutManager
            if (layoutManager is GridLayoutManager) {
                // 滚动到页面固定位置
                layoutManager.scrollToPositionWithOffset(index, totalSpacing)
            } else {
                // Fallback for any other layout manager, where the fixed offset is not available.
                binding.rvStickerList.smoothScrollToPosition(index)
            }
        }
    }

    /**
     * 列表数据是否已提交完成
     */
    private var listLoaded: Boolean = false

    /**
     * 判断选择
     */
    private var isStickerSelect = false

    private val adapterCallbacks = object : StickerGridAdapter.GridCallback {
        override val isUnlocked: Boolean get() = inAppBillingAndAdsManager.isUnlocked

        // With no attached activity the request is dropped and the callback never runs.
        override fun onUnlockRequested(callback: () -> Unit) {
            activity?.let { activity ->
                inAppBillingAndAdsManager.requestUnlock(
                    activity = activity,
                    afterUnlock = { callback() },
                )
            }
        }

        override fun onStickerSelected(sticker: Sticker) {
            stickerViewModel.selectSticker(sticker)
        }

        override fun onStickerLocked(sticker: Sticker) {
            // Cancelling the previous job means only the most recent locked sticker's status
            // stream is still collected.
            stickerJob?.cancel()
            stickerJob = viewLifecycleOwner.lifecycleScope.launch {
                // The flow pauses below RESUMED and is collected again on resume; statuses other
                // than 2 and 3 are ignored.
                stickerViewModel.applySticker(requireContext(), sticker)
                    .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                    .collectLatest { status ->
                        when (status) {
                            2 -> {
                                stickerViewModel.selectSticker(sticker)
                            }
                            3 -> {
                                Toast.makeText(
                                    requireContext(),
                                    R.string.cooc_tip_something_wrong_retry,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
            }
        }
    }

    /**
     * 列表提交后处理待定的选中项
     */
    private fun applyPendingSelection(category: StickerCategory, adapter: StickerGridAdapter) {
        // Marked loaded first so that later stickerState emissions act directly instead of being
        // deferred.
        listLoaded = true
        if (!isStickerSelect) return
        isStickerSelect = false
        // Re-reads the current state value, so a selection that changed or was cleared while the
        // list loaded wins over the one that set the flag.
        val stickerItem = stickerViewModel.stickerState.value as? Sticker ?: return
        // For example, a "hot" or "latest" tab accepts any sticker, while a tab with id "food"
        // only accepts stickers whose categoryId is "food".
        if (category.id == "hot"
            || category.id == "latest"
            || category.id == stickerItem.categoryId
        ) {
            scrollToSticker(stickerItem.id)
            adapter.selectItem(stickerItem)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = StickerListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 暂时只需要5列
        val spanCount = 5
        val layoutManager = GridLayoutManager(requireContext(), spanCount)
        binding.rvStickerList.apply {
            this.layoutManager = layoutManager
            setHasFixedSize(true)
            itemAnimator = null
        }
        val stickerAdapter = StickerGridAdapter(
            context = requireContext(),
            numberOfColumns = spanCount,  // 使用与布局相同的列数
            callback = adapterCallbacks,
        )
        binding.rvStickerList.adapter = stickerAdapter
        adapter = stickerAdapter
        // The view can be recreated while this instance survives, so the flag from the previous
        // view must not carry over.
        listLoaded = false
        binding.rvStickerList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                // With 12 items and 5 columns the remainder is 2, so positions 10 and 11
                // (nextCount 2 and 1) get bottom padding; with 10 items the remainder is 0 and
                // positions 5 to 9 (nextCount 5 down to 1) form the padded last row.
                val remainder = state.itemCount % spanCount
                val nextCount = state.itemCount - position
                if ((remainder == 0 && nextCount <= spanCount) || (nextCount <= remainder)) {
                    outRect.bottom = totalSpacing
                }
            }
        })

        // Yields null when there are no arguments or the key is missing, in which case no list
        // flow is collected and the grid stays empty.
        val stickerCategory = arguments?.let {
            BundleCompat.getParcelable(it, KEY_ARGS_CATEGORY, StickerCategory::class.java)
        }
        stickerCategory?.let { category ->
            viewLifecycleOwner.lifecycleScope.launch {
                getStickerFlow(category)
                    .flowWithLifecycle(lifecycle)
                    .collect {
                        // The callback runs after the diff is committed, so scrollToSticker and
                        // selectItem see the new currentList.
                        stickerAdapter.submitList(it) {
                            applyPendingSelection(category, stickerAdapter)
                        }
                    }
            }
        }
        // 按页签订阅选择状态，StateFlow 自带初始值
        viewLifecycleOwner.lifecycleScope.launch {
            // A StateFlow hands its current value to each new collection, including each restart
            // after the lifecycle drops and returns.
            stickerViewModel.stickerState.flowWithLifecycle(lifecycle).collect { item ->
                when (item) {
                    is Sticker -> {
                        // With a null category none of these comparisons match, so the selection
                        // is cleared.
                        if (stickerCategory?.id == "hot"
                            || stickerCategory?.id == "latest"
                            || stickerCategory?.id == item.categoryId) {
                            if (listLoaded) {
                                scrollToSticker(item.id)
                                stickerAdapter.selectItem(item)
                            } else {
                                // Deferred until the first submit completes, because scrolling now
                                // would search an empty or stale list.
                                isStickerSelect = true
                            }
                        } else {
                            stickerAdapter.selectItem(null)
                        }
                    }
                    else -> stickerAdapter.selectItem(null)
                }
            }
        }
    }

}
