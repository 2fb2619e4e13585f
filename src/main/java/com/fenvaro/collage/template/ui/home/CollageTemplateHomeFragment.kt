/*
 * Shows the paged templates of one category in a two-column staggered grid and opens a detail
 * screen when one is tapped. onCreate reads the category id from the arguments and sends one load
 * intent to the view model. onViewCreated builds the grid, its spacing and the adapter, and only
 * then calls observeState, since the collectors there use the lateinit adapter. Paging data from
 * the view model goes to the adapter, and the adapter's load states trigger a relayout.
 */
package com.fenvaro.collage.template.ui.home

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.SingleRecyclerAltBinding
import app.collage.render.dpToPx
import androidx.paging.LoadState
import collage.pager.TemplateAdapter
import com.bumptech.glide.Glide
import com.fenvaro.collage.template.ui.detail.CollageTemplateDetailActivity
import kotlinx.coroutines.launch

class CollageTemplateHomeFragment : Fragment() {

    private lateinit var binding: SingleRecyclerAltBinding

    private val viewModel: HomeViewModel by viewModels {
        HomeViewModel.HomeViewModelFactory(requireActivity().application)
    }

    private lateinit var templatesAdapter: TemplateAdapter

    private var categoryId: Long = -1

    companion object {
        /**
         * Stores the id under the same key that onCreate reads back.
         */
        fun newInstance(categoryId: Long): Fragment {
            val fragment = CollageTemplateHomeFragment()
            val args = Bundle()
            args.putLong("arg_category_id", categoryId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If the argument is missing, categoryId stays -1 and that value is still sent to the
            // view model.
            categoryId = it.getLong("arg_category_id", -1)
        }
        // This runs once per fragment instance, not on every view creation.
        viewModel.handleIntent(HomeIntent.LoadTemplateById(categoryId))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SingleRecyclerAltBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val columns = 2

        // The 1 is StaggeredGridLayoutManager.VERTICAL, so the two spans are columns.
        val staggered = StaggeredGridLayoutManager(columns, 1)
        staggered.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE

        binding.secondList.layoutManager = staggered

        val edge = requireContext().dpToPx(16f).toInt()
        val gap = requireContext().dpToPx(12f).toInt()

        binding.secondList.setPadding(0, 0, 0, edge)
        // With clipping off, items scroll through the bottom padding instead of being cut at it.
        binding.secondList.clipToPadding = false

        // First column gets the outer edge on the left and half the gap on the right;
        // the second column gets the other half of the gap on the left and the outer edge on the right.
        binding.secondList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)

                val params =
                    view.layoutParams as StaggeredGridLayoutManager.LayoutParams
                // A view without a position yields -1, which is below the span count and so gets
                // the top edge.
                val position = parent.getChildAdapterPosition(view)

                val spanIndex = params.spanIndex

                if (spanIndex == 0) {
                    outRect.left = edge
                    outRect.right = gap / 2
                } else {
                    // Splitting as gap / 2 and gap - gap / 2 keeps the odd pixel, so a gap of 33
                    // px becomes 16 + 17.
                    outRect.left = gap - gap / 2
                    outRect.right = edge
                }

                if (position < staggered.spanCount) {
                    // Only the first two adapter positions get the outer top edge; every later
                    // item is spaced from the one above by the gap.
                    outRect.top = edge
                } else {
                    outRect.top = gap
                }

                // The bottom inset is zero because vertical spacing comes from each item's top
                // offset and the list's bottom padding.
                outRect.bottom = 0
            }
        })

        val screenWidth = resources.displayMetrics.widthPixels
        // With a width of 1080, an edge of 48 and a gap of 36, this gives (1080 - 96 - 36) / 2 =
        // 474, the same width each column has after the decoration's 66 px of side insets.
        val columnWidth = (screenWidth - edge * 2 - gap) / staggered.spanCount

        templatesAdapter = TemplateAdapter(
            Glide.with(requireActivity()),
            columnWidth
        ) { template ->
            CollageTemplateDetailActivity.start(
                context = requireContext(),
                identity = template.id
            )
        }
        binding.secondList.adapter = templatesAdapter

        observeState()
    }

    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors stop when the view goes below STARTED, restart on return and end
            // with the view lifecycle.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.selectedItemFlow.collect { state ->
                        if (state is HomeState.TemplatesLoaded) {
                            templatesAdapter.submitData(lifecycle, state.templates)
                        }
                    }
                }

                launch {
                    templatesAdapter.loadStateFlow.collect { event ->
                        if (event.refresh is LoadState.NotLoading) {
                            // Posting waits until the current frame has been handled before the
                            // list measures itself again after a refresh.
                            binding.secondList.post {
                                binding.secondList.requestLayout()
                            }
                        }
                    }
                }
            }
        }
    }

}
