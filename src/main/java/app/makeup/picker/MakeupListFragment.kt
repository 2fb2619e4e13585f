/*
 * Shows one vertical, snapping list of makeup choices and keeps it in step with the
 * FaceBeautyStore view model shared through the parent fragment. Each non-null value of
 * makeupBeanFlow, collected while resumed, picks what the list holds: the bean's own sub-options,
 * the beans of the "STICK" group, an expandable group's sub-options, or nothing (list hidden). A
 * tap comes in through the two listeners, and a settled scroll comes in through the scroll
 * listener. Both write the new choice into the adapter's host or group and then into the view
 * model, and the two tap listeners also snap the list. The snapPending flag is shared between
 * scroll events so that each settle selects once and drives the indicator's scale.
 */
package app.makeup.picker

import app.makeup4.GroupAdapter
import app.makeup4.MakeupSelectListener
import app.makeup4.MakeupSubOptionAdapter2
import app.makeup4.SubOptionSelectListener
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.q_2
import databinding.FragmentMakeupBinding
import kotlinx.coroutines.launch
import makeup.model.ItemGroup
import makeup.model.MakeupBean
import makeup.model.MakeupSubOption
import makeup.model.SubOptionHolder
import app.beauty3.FaceBeautyStore

class MakeupListFragment : BaseFragment() {

    /**
     * The view model is scoped to the parent fragment, so requireParentFragment throws if this
     * fragment is not nested, and sibling fragments of that parent see the same store.
     */
    private val viewModel by viewModels<FaceBeautyStore>({requireParentFragment()})

    /**
     * Set in onCreateView, so any use before then throws.
     */
    private lateinit var viewBinding: FragmentMakeupBinding

    /**
     * A single instance is handed to every MakeupSubOptionAdapter2 the collector creates.
     */
    private val selectorListener = HostSelectionListener()

    private val makeupBeanListener = object : MakeupSelectListener {

        override fun onMakeupSelected(group: ItemGroup?, makeupBean: MakeupBean) {
            // A null group does nothing. The view model is only updated when the bean's id occurs
            // in the group's items.
            group?.items?.let { items ->
                val position = items.indexOfFirst { it.id == makeupBean.id }
                if (position != -1) {
                    viewModel.selectMakeupBean(makeupBean)
                    // The group's current sub-option is pushed as well, so the view model gets
                    // both the bean and the sub-option from one tap. If the group has none, only
                    // the bean is sent.
                    val selectedSubOption = group.selected
                    if (selectedSubOption != null) {
                        viewModel.selectSubOption(selectedSubOption)
                    }
                    // Tap-driven snaps animate. For example, a match at index 3 gives
                    // snapToPosition(3, true).
                    snapToPosition(position, true)
                }
            }
        }
    }

    inner class HostSelectionListener : SubOptionSelectListener {

        override fun onSubOptionSelected(host: SubOptionHolder, subOption: MakeupSubOption) {
            // Matches by key. An unknown sub-option leaves the host, the view model and the list
            // untouched.
            val position = host.subOptions.indexOfFirst { it.key == subOption.key }
            if (position != -1) {
                // The host is updated before the view model, so both hold the same sub-option when
                // the store reacts.
                host.selected = subOption
                viewModel.selectSubOption(subOption)
                snapToPosition(position, true)
            }
        }
    }

    /**
     * Lazy so that requireContext runs only after attachment. Reusing this one instance is what
     * lets the collector tell whether it is already installed.
     */
    val makeupAdapter by lazy {
        createMakeupAdapter()
    }

    /**
     * Offsets start at zero; onViewCreated fills in the top and bottom extras before the
     * decoration is added.
     */
    private val spacingDecoration = SpacingDecoration(0, 0, 0)
    private val snapHelper = q_2()
    /**
     * Lazy for the same context reason. This same instance is installed on the list and passed to
     * every snapHelper call.
     */
    private val linearLayoutManager by lazy {
        createLayoutManager()
    }

    /**
     * Starts true, so the first idle event after setup both selects and resets the indicator's
     * scale.
     */
    private var snapPending = true

    // Once scrolling settles, selects the item under the snap position; while scrolling, enlarges the indicator.
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // An empty list lands here even when idle, which keeps snapPending true and skips
            // selection.
            if (newState != RecyclerView.SCROLL_STATE_IDLE || recyclerView.childCount <= 0) {
                // The indicator grows only when leaving a settled state. Later state changes
                // during the same movement do not restart the animation.
                if (!snapPending) {
                    viewBinding.makeupCheckedIndicator.animate()
                        .scaleX(1.2f)
                        .scaleY(1.2f)
                        .setDuration(200)
                        .start()
                }
                snapPending = true
            } else {
                if (recyclerView.childCount > 0 && snapPending) {
                    val snapView = snapHelper.findSnapView(linearLayoutManager)
                    snapView?.let {
                        val position = viewBinding.recyclerView.x0(it)
                        val adapter = viewBinding.recyclerView.adapter
                        // The adapter's type decides what the snapped position means: a bean for
                        // GroupAdapter, a sub-option for MakeupSubOptionAdapter2.
                        if (adapter is GroupAdapter) {
                            // The bounds check guards getItemAt. An out-of-range position selects
                            // nothing but still clears snapPending below.
                            if (position >= 0 && position < adapter.itemCount) {
                                val bean = adapter.getItemAt(position)
                                // The group is updated before the view model, and then whatever
                                // sub-option the group holds afterwards is forwarded.
                                adapter.currentGroup?.setSelectedBean(bean)
                                viewModel.selectMakeupBean(bean)
                                adapter.currentGroup?.selected?.let { subOption ->
                                    viewModel.selectSubOption(subOption)
                                }
                            }
                        } else if (adapter is MakeupSubOptionAdapter2) {
                            // No bounds check here; a null from getItem simply selects nothing.
                            adapter.getItem(position)?.let { subOption ->
                                adapter.host.selected = subOption
                                viewModel.selectSubOption(subOption)
                            }
                        }
                    }
                }
                // Here snapPending true means this is the first idle event after movement, so the
                // indicator shrinks back once. Clearing the flag stops repeated idle events from
                // selecting again.
                if (snapPending) {
                    viewBinding.makeupCheckedIndicator.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(200)
                        .start()
                }
                snapPending = false
            }
        }
    }

    /**
     * Scrolls so the item at position sits at the snap point. It first calls I1 with the position.
     * If the list still needs a layout, it waits for one; otherwise it acts at once. A view holder
     * is looked up with o0, the distance comes from snapHelper, and that offset is applied
     * smoothly or at once. If there is no holder or no distance, nothing further happens.
     */
    private fun snapToPosition(position: Int, smooth: Boolean = false) {
        viewBinding.recyclerView.I1(position)
        if (!viewBinding.recyclerView.isLaidOut || viewBinding.recyclerView.isLayoutRequested) {
            viewBinding.recyclerView.addOnLayoutChangeListener(object :
                View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    v1: Int,
                    v2: Int,
                    v3: Int,
                    v4: Int,
                    v5: Int,
                    v6: Int,
                    v7: Int,
                    v8: Int
                ) {
                    // Removed first so the listener runs once, even though the scroll it starts
                    // may cause further layouts.
                    view.removeOnLayoutChangeListener(this)
                    val viewHolder = viewBinding.recyclerView.o0(
                            position
                        )
                    if (viewHolder != null) {
                        val distance = snapHelper.calculateDistanceToFinalSnap(
                                linearLayoutManager, viewHolder.itemView
                            )
                        if (distance != null) {
                            // Only the tap listeners pass true. Collector calls use the default,
                            // so restoring a selection jumps without animation.
                            if (smooth) {
                                viewBinding.recyclerView.N1(
                                    distance[0],
                                    distance[1]
                                )
                            } else {
                                viewBinding.recyclerView.scrollBy(
                                    distance[0],
                                    distance[1]
                                )
                            }
                        }
                    }
                }
            })
        } else {
            // Already laid out, so the distance can be measured now.
            val viewHolder = viewBinding.recyclerView.o0(position)
            viewHolder?.let {
                val distance = snapHelper.calculateDistanceToFinalSnap(linearLayoutManager, it.itemView)
                distance?.let { dist ->
                    if (smooth) {
                        viewBinding.recyclerView.N1(dist[0], dist[1])
                    } else {
                        viewBinding.recyclerView.scrollBy(dist[0], dist[1])
                    }
                }
            }
        }
    }

    private fun createLayoutManager(): LinearLayoutManager {
        // Vertical and not reversed, which matches the decoration setting only top and bottom
        // offsets.
        return LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
    }

    private fun createMakeupAdapter(): GroupAdapter {
        return GroupAdapter(requireContext(), makeupBeanListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached here, because the fragment manager adds the returned root itself.
        viewBinding = FragmentMakeupBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val outlineStrokeWidth = resources.getDimensionPixelOffset(Dimens.outlineStrokeWidth)
        val itemSize = resources.getDimensionPixelOffset(Dimens.itemSize)
        // Integer arithmetic. For example, itemSize 49 and stroke 3 give 24 - 1 = 23 px.
        val offset = itemSize / 2 - outlineStrokeWidth / 2
        spacingDecoration.setTopOffset(offset)
        spacingDecoration.setBottomOffset(offset)
        val edgeLength = resources.getDimensionPixelOffset(Dimens.edgeLength)
        viewBinding.recyclerView.setEdgeLength(edgeLength)
        viewBinding.recyclerView.setStartFadeEnable(true)
        viewBinding.recyclerView.setEndFadeEnable(true)
        // The decoration, snap helper and scroll listener are registered once per view, before
        // collection starts, so the first emission already snaps correctly.
        viewBinding.recyclerView.setLayoutManager(linearLayoutManager)
        viewBinding.recyclerView.q(spacingDecoration)
        snapHelper.attachToRecyclerView(viewBinding.recyclerView)
        viewBinding.recyclerView.v(scrollListener)

        // Shows the list that belongs to the selected makeup bean while the fragment is resumed.
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below RESUMED and starts again on resume. A null bean leaves the
            // list as it is.
            viewModel.makeupBeanFlow.flowWithLifecycle(
                lifecycle, Lifecycle.State.RESUMED
            ).collect { makeupBean ->

                makeupBean?.let { bean ->
                    if (bean.hasSubOptions()) {
                        viewBinding.recyclerView.visibility = View.VISIBLE
                        viewBinding.makeupCheckedIndicator.visibility = View.VISIBLE
                        // A fresh adapter is made for each such emission, with the bean itself as
                        // the host.
                        viewBinding.recyclerView.adapter = MakeupSubOptionAdapter2(
                            requireContext(), bean, selectorListener
                        )
                        // If the bean has no selected sub-option, or its key matches nothing, no
                        // snap is made and the scroll position is kept.
                        val position = bean.subOptions.indexOfFirst {
                            it.key == bean.selected?.key
                        }
                        if (position != RecyclerView.NO_POSITION) {
                            snapToPosition(position)
                        }
                    } else {
                        // Reads the groups' current value. If no group matches groupKey, the views
                        // are left unchanged.
                        val group = viewModel.groups.value.firstOrNull {
                            it.key == bean.groupKey
                        }
                        if (group != null) {
                            if (group.key == "STICK") {
                                viewBinding.recyclerView.visibility = View.VISIBLE
                                viewBinding.makeupCheckedIndicator.visibility = View.VISIBLE
                                // While the shared adapter is already shown, emissions leave its
                                // group and scroll position alone. Only switching to it rebinds
                                // the group and snaps to the bean.
                                if (viewBinding.recyclerView.adapter != makeupAdapter) {
                                    viewBinding.recyclerView.adapter = makeupAdapter
                                    makeupAdapter.setGroup(group)
                                    val position = group.items.indexOfFirst {
                                        it.id == bean.id
                                    }
                                    if (position != RecyclerView.NO_POSITION) {
                                        snapToPosition(position)
                                    }
                                }
                            } else {
                                // Non-expandable groups hide the list with INVISIBLE, which keeps
                                // its space in the layout.
                                if (group.isExpandable()) {
                                    viewBinding.recyclerView.visibility = View.VISIBLE
                                    viewBinding.makeupCheckedIndicator.visibility = View.VISIBLE
                                    viewBinding.recyclerView.adapter = MakeupSubOptionAdapter2(
                                        requireContext(), group, selectorListener
                                    )
                                    val position = group.subOptions.indexOfFirst {
                                        it.key == group.selected?.key
                                    }
                                    if (position != RecyclerView.NO_POSITION) {
                                        snapToPosition(position)
                                    }
                                } else {
                                    viewBinding.recyclerView.visibility = View.INVISIBLE
                                    viewBinding.makeupCheckedIndicator.visibility = View.INVISIBLE
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds offset above and below every item. The item at index 0 also gets topOffset above it,
     * and the item for which itemIndex + 1 equals state.b() also gets bottomOffset below it. For
     * example, with offset 0 and topOffset 23, index 0 gets a 23 px top inset and a 0 bottom
     * inset.
     */
    inner class SpacingDecoration(
        private val offset: Int,
        private var topOffset: Int,
        private var bottomOffset: Int
    ) : RecyclerView.ItemDecoration() {

        fun setTopOffset(topOffset: Int) {
            this.topOffset = topOffset
        }

        fun setBottomOffset(bottomOffset: Int) {
            this.bottomOffset = bottomOffset
        }

        override fun getItemOffsets(
            rect: Rect,
            view: View,
            recyclerView: RecyclerView,
            state: RecyclerView.State
        ) {
            // The super call is followed by rect.set in every branch, so its result never
            // survives.
            super.getItemOffsets(rect, view, recyclerView, state)

            val itemIndex = recyclerView.x0(view)

            // The branches are tested in order, so index 0 gets only the top extra even when the
            // second condition also holds.
            if (itemIndex == 0) {
                rect.set(0, topOffset + offset, 0, offset)
            } else if (itemIndex + 1 == state.b()) {
                rect.set(0, offset, 0, bottomOffset + offset)
            } else {
                rect.set(0, offset, 0, offset)
            }
        }
    }
}
