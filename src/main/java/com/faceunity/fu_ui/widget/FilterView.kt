/*
 * Shows a filter panel with two RecyclerViews and a DiscreteSeekBar, inflating its layout
 * asynchronously and setting itself up on the first layout pass that has a nonzero height. That
 * pass stores panelHeight, pushes the view model's categories and filters into the two adapters
 * through bindData, and starts observeState's lifecycle-bound collectors. Selection, progress and
 * category events then update the adapters, selectionHolder and the seek bar through
 * updateSeekBar. revealWithAnimation and hideWithAnimation slide the panel by panelHeight. A
 * reveal requested before layout is queued in pendingReveal and replayed by onGlobalLayout.
 */
package com.faceunity.fu_ui.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.d_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import beauty.camera.photo.editor.R

import com.faceunity.fu_ui.adapter.FilterAdapter
import com.faceunity.fu_ui.adapter.FilterCategoryAdapter
import com.faceunity.fu_ui.adapter.FilterItemListener
import com.faceunity.fu_ui.adapter.FilterPanelCallback
import com.faceunity.fu_ui.operations.SelectionOperation
import com.faceunity.fu_ui.view.viewmodels.CameraViewModel
import com.faceunity.fu_ui.view.viewmodels.OriginFilterViewModel
import com.faceunity.fu_ui.widget.custom.seekbar.DiscreteSeekBar
import com.google.android.gms.internal.ads.hp
import kotlinx.coroutines.launch

import animation.HideAnimationListener
import callback.OnHideFinished
import inflater.AsyncInflater
import range.ProgressRange
import selection.SelectionState

class FilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), ViewTreeObserver.OnGlobalLayoutListener, FilterItemListener, FilterPanelCallback {

    /**
     * Assigned only inside the inflation callback, so it must not be read before that callback has
     * run.
     */
    lateinit var binding: hp
    /**
     * viewMode and both adapters below are never assigned here. They must be set from outside
     * before the first nonzero-height layout, because bindData and observeState read them then.
     */
    lateinit var viewMode: CameraViewModel
    /**
     * Captured once from height on the first completed layout. Both slide animations move the
     * panel by this distance.
     */
    var panelHeight: Int = 0
    lateinit var filterCategoryAdapter: FilterCategoryAdapter
    lateinit var filterAdapter: FilterAdapter
    var laidOut = false
    /**
     * Set only by the inflation callback. onGlobalLayout therefore binds data only after inflation
     * has finished.
     */
    var needsInit = false
    var pendingReveal = false
    /**
     * Handed to the view model in bindData. FILTER_PROGRESS events later read its index and value.
     */
    val selectionHolder = SelectionState()

    init {
        // The global layout listener is registered only after binding is assigned, so
        // onGlobalLayout can rely on binding being present.
        AsyncInflater(context).inflate(R.layout.layout_filter, this) { view, _, _ ->
            addView(view)
            binding = hp(view)
            needsInit = true
            viewTreeObserver.addOnGlobalLayoutListener(this)
        }
    }

    fun bindData() {
        viewMode.observeSelection(selectionHolder)
        filterCategoryAdapter.submitCategories(viewMode.state().categories)
        // Restores the highlighted filter from selectionHolder.index, which the view model fills
        // after observeSelection.
        filterAdapter.submitFilters(viewMode.state().filters, SelectionOperation(1))
        filterAdapter.setSelectedIndex(selectionHolder.index)
        // Only for OriginFilterViewModel: both groups are marked activated and binding.y is hidden
        // without giving up its space.
        if (viewMode is OriginFilterViewModel) {
            setActivatedStates(categoryActive = true, filterActive = true)
            (binding.y as ImageView).visibility = INVISIBLE
        }
    }

    fun observeState() {
        // With no lifecycle owner in the view tree, no events are collected at all.
        findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
            lifecycleOwner.lifecycleScope.launch {
                // Each of the three collectors runs only while the owner is at least STARTED. It
                // restarts on each return to that state.
                viewMode.selectionEvents().flowWithLifecycle(
                    lifecycleOwner.lifecycle, Lifecycle.State.STARTED
                ).collect { event ->
                    when (event.source) {
                        SelectionSource.CATEGORY_CHANGED -> {
                            val currentList = filterAdapter.currentList
                            // Does nothing when the filter list is empty or event.index is not
                            // below its size.
                            if (currentList.isNotEmpty() && event.index < currentList.size) {
                                val progressItem = filterAdapter.selectedPosition
                                currentList.getOrNull(progressItem)?.let { item ->
                                    updateSeekBar(item.progress, item.range)
                                    (binding.Z as DiscreteSeekBar).isVisible = item.name != "origin"
                                    (binding.Z as DiscreteSeekBar).click()
                                }
                                val itemWidth =
                                    resources.getDimension(R.dimen.beauty_view_item_width)
                                // For example, a screen 1080 px wide with 160 px items gives (1080
                                // - 160) / 2 = 460. That offset would put one item in the
                                // horizontal middle.
                                val categoryScrollOffset =
                                    ((resources.displayMetrics.widthPixels - itemWidth) / 2).toInt()
                                // The old position is saved before it is overwritten, so the two
                                // notifications below rebind both the previously and the newly
                                // selected rows.
                                filterCategoryAdapter.previousPosition = filterCategoryAdapter.selectedPosition
                                filterCategoryAdapter.selectedPosition = event.index
                                filterCategoryAdapter.notifyItemChanged(filterCategoryAdapter.previousPosition)
                                filterCategoryAdapter.notifyItemChanged(filterCategoryAdapter.selectedPosition)
                                ((binding.V as RecyclerView).layoutManager as LinearLayoutManager).l1(
                                    event.index, categoryScrollOffset
                                )
                                ((binding.Y as RecyclerView).layoutManager as LinearLayoutManager).l1(
                                    filterAdapter.selectedPosition, categoryScrollOffset
                                )
                            }
                        }

                        SelectionSource.FILTER_CHANGED -> {
                            // The old position is read before setSelectedIndex changes it.
                            // Otherwise the previously highlighted row would not be rebound.
                            val selectedIndex = filterAdapter.selectedPosition
                            filterAdapter.setSelectedIndex(event.index)
                            filterAdapter.notifyItemChanged(selectedIndex)
                            filterAdapter.notifyItemChanged(event.index)
                            // Row 0 is rebound on every filter change as well as the old and new
                            // rows.
                            filterAdapter.notifyItemChanged(0)
                        }

                        SelectionSource.FILTER_PROGRESS -> {
                            val item =
                                ((binding.Y as RecyclerView).findViewHolderForLayoutPosition(selectionHolder.index) as? FilterAdapter.ViewHolder).run {
                                    if (this != null) this.item
                                    else filterAdapter.currentList[selectionHolder.index]
                                }.also {
                                    // Writes the new progress into the item's state before handing
                                    // it to updateFilterItemMap. The stored item then matches the
                                    // seek bar.
                                    it.state.progress = selectionHolder.value
                                    filterAdapter.updateFilterItemMap(it)
                                }
                            updateSeekBar(
                                selectionHolder.value.toDouble(), item.range
                            )
                        }
                    }
                }
            }
            lifecycleOwner.lifecycleScope.launch {
                // Seek bar events carry their own range, so the bar is rescaled on every event.
                viewMode.seekBarEvents().flowWithLifecycle(
                    lifecycleOwner.lifecycle, Lifecycle.State.STARTED
                ).collect { event ->
                    updateSeekBar(event.value.toDouble(), event.range)
                }
            }
            lifecycleOwner.lifecycleScope.launch {
                viewMode.categoryEvents().flowWithLifecycle(
                    lifecycleOwner.lifecycle, Lifecycle.State.STARTED
                ).collect { event ->
                    when (event.type) {
                        CategoryEventType.CATEGORY_CLICK -> {
                            filterCategoryAdapter.submitCategories(event.categories)
                        }

                        CategoryEventType.FILTER_CLICK -> {
                            // Filter clicks replace the list with a default SelectionOperation,
                            // unlike the SelectionOperation(1) used in bindData.
                            filterAdapter.submitFilters(
                                filters = event.filters, operation = SelectionOperation()
                            )
                            filterAdapter.notifyItemChanged(0)
                        }
                    }
                }
            }
        }
    }

    override fun onGlobalLayout() {
        // Waits for a pass where binding.a() has height. The listener is then removed, so the rest
        // runs only once.
        if (binding.a().height == 0) return
        viewTreeObserver.removeOnGlobalLayoutListener(this)
        laidOut = true
        if (needsInit) {
            panelHeight = height
            bindData()
            observeState()
        }
        // Replays a reveal that was requested before this first layout.
        if (pendingReveal) {
            pendingReveal = false
            revealWithAnimation(this)
        }
    }

    /**
     * Decides whether to shift recyclerView so the item at destinationIndex moves toward the
     * screen center, based on the direction of travel from previousIndex.
     */
    fun scrollToKeepVisible(recyclerView: RecyclerView, previousIndex: Int, destinationIndex: Int) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = layoutManager.R0()
        val lastVisibleItemPosition = layoutManager.V0()
        val itemWidth = resources.getDimension(R.dimen.beauty_view_item_width)
        val itemView = Rect()
        // If no view is found for destinationIndex, itemView stays an empty rect at the origin.
        recyclerView.layoutManager?.r(destinationIndex)
            ?.getGlobalVisibleRect(itemView)
        val screenCenterX = resources.displayMetrics.widthPixels / 2
        // The adapter must be a FilterAdapter or a FilterCategoryAdapter; any other adapter fails
        // the cast.
        val itemCount =
            if (recyclerView.adapter is FilterAdapter) (recyclerView.adapter as FilterAdapter).itemCount else (recyclerView.adapter as FilterCategoryAdapter).itemCount
        if (destinationIndex < itemCount) {
            var needScroll = true
            when {
                previousIndex < destinationIndex -> {
                    // Moving forward, the rect is rebuilt from its left edge with the full item
                    // width, since a partly clipped item reports a narrower visible rect.
                    itemView.right = itemView.left + itemWidth.toInt()
                    if (firstVisibleItemPosition == 0) {
                        // At the start of the list, scrolls only when the item sits right of
                        // center. When the last item is already visible it never scrolls forward.
                        needScroll = itemView.centerX() > screenCenterX
                    } else if (lastVisibleItemPosition == itemCount - 1) {
                        needScroll = false
                    }
                }

                else -> {
                    // Moving backward or staying put mirrors the forward case. The rect is rebuilt
                    // from its right edge, and the scroll happens only when the item is left of
                    // center at the list's end.
                    itemView.left = itemView.right - itemWidth.toInt()
                    if (lastVisibleItemPosition == itemCount - 1) {
                        needScroll = itemView.centerX() < screenCenterX
                    } else if (firstVisibleItemPosition == 0) {
                        needScroll = false
                    }
                }
            }
            Log.e("FilterView", "needScroll:$needScroll")
            if (needScroll) {
                // For example, with a 1080 px screen (center 540) and an item spanning 700 to 860,
                // centerX is 780 and dx is 240.
                val dx = itemView.centerX() - screenCenterX
                Log.e("FilterView", "dx:$dx")
                recyclerView.V0(dx, 0, false)
            }
        }
    }

    // Progress and the outstanding point are both scaled against the range maximum.
    fun updateSeekBar(progress: Double, range: ProgressRange) {
        // Example: min 20, max 80 and progress 40 give progress 40 / 80 * 100 = 50 and an
        // outstanding point at 20 / 80 = 0.25.
        val pointOffset = range.min - 0.0
        val rangeLength = range.max - 0.0
        val pointX = pointOffset / rangeLength * 1
        (binding.Z as DiscreteSeekBar).progress = ((progress - 0.0) / rangeLength * 100).toInt()
        (binding.Z as DiscreteSeekBar).setOutstandingPointPosition(pointX.toFloat())
    }

    /**
     * filterActive marks binding.a0 and the seek bar. categoryActive marks binding.b0, binding.W,
     * binding.U and the category adapter.
     */
    fun setActivatedStates(categoryActive: Boolean, filterActive: Boolean) {
        (binding.a0 as ConstraintLayout).isActivated = filterActive
        (binding.Z as DiscreteSeekBar).isActivated = filterActive
        (binding.b0 as ConstraintLayout).isActivated = categoryActive
        (binding.W as FrameLayout).isActivated = categoryActive
        filterCategoryAdapter.isActive = categoryActive
        // Rebinds every category row so each one picks up the new isActive flag.
        filterCategoryAdapter.notifyDataSetChanged()
        (binding.U as ConstraintLayout).isActivated = categoryActive
    }

    fun hideWithAnimation(onHideFinished: OnHideFinished) {
        // Clears any running animation and resets the offset to 0, so the hide always starts from
        // the fully shown position.
        clearAnimation()
        translationY = 0f
        // With a duration of 0 the panel jumps straight down by panelHeight. Completion is
        // reported through HideAnimationListener.
        animate().translationY(panelHeight.toFloat()).setDuration(0).setListener(
            HideAnimationListener(onHideFinished, this, 2)
        ).start()
    }

    companion object {

        // Defers the reveal until the first layout pass has run.
        fun revealWithAnimation(view: FilterView) {
            if (!view.laidOut) {
                view.pendingReveal = true
                return
            }
            with(view) {
                // With an empty list or no selected filter (-1), the seek bar and selection sync
                // is skipped, but the panel is still revealed.
                filterAdapter.currentList.takeIf { it.isNotEmpty() }?.takeIf { it.isNotEmpty() }
                    ?.let {
                        filterAdapter.selectedPosition.takeIf { it != -1 }?.let {
                            val filterItem = filterAdapter.currentList[it]
                            updateSeekBar(filterItem.progress, filterItem.range)
                            // Same rule as for category changes: the seek bar is hidden only for
                            // the "origin" filter.
                            filterItem.name.also { filterName ->
                                (binding.Z as DiscreteSeekBar).visibility =
                                    if (filterName == "origin") View.GONE else View.VISIBLE
                            }
                            val itemWidth = resources
                                .getDimension(R.dimen.beauty_view_item_width)
                            val categoryScrollOffset =
                                ((resources.displayMetrics.widthPixels - itemWidth) / 2).toInt()
                            filterCategoryAdapter.previousPosition = filterCategoryAdapter.selectedPosition
                            // The category selection follows the selected filter's categoryIndex,
                            // so the two lists stay consistent after reopening.
                            filterCategoryAdapter.selectedPosition = filterItem.categoryIndex
                            filterCategoryAdapter.notifyItemChanged(filterCategoryAdapter.previousPosition)
                            filterCategoryAdapter.notifyItemChanged(filterCategoryAdapter.selectedPosition)
                            ((binding.V as RecyclerView).layoutManager as LinearLayoutManager).l1(
                                filterItem.categoryIndex, categoryScrollOffset
                            )
                            ((binding.Y as RecyclerView).layoutManager as LinearLayoutManager).l1(
                                filterAdapter.selectedPosition, categoryScrollOffset
                            )
                        }
                    }
                clearAnimation()
                visibility = VISIBLE
                // The panel starts panelHeight below its resting place and slides up to 0 over 200
                // ms.
                translationY = panelHeight.toFloat()
                animate().translationY(0f).setDuration(200).setListener(d_2(this, 4))
                    .start()
            }
        }
    }
}
