/*
 * Shows the splicing layouts as a selectable list and keeps the highlighted row in step with the
 * shared LayoutEditorViewModel. A tap passes the layout at that position to saveSplicingLayout.
 * Two collectors run while the view is at least STARTED. One rebuilds the list from
 * freeLayersFlow, restoring the saved layout or the index from the intent. The other moves the
 * selection when a SplicingLayoutSaved event arrives.
 */
package app.collage.splice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.collage.editor.CollageEvent
import app.collage.editor.LayoutEditorViewModel
import app.collage.editor.LayoutResult
import app.collage.render2.scrollToPositionCentered
import app.decoration.ListSpacingDecoration
import colorpicker.binding.FrameListBinding
import com.fenvaro.photo.simple.collage.model.LayoutEntity
import kotlinx.coroutines.launch

class SplicingFragment : Fragment() {

    private lateinit var binding: FrameListBinding
    private lateinit var splicingAdapter: SplicingAdapter
    /**
     * The view model is scoped to the activity, so every fragment of that activity reads the same
     * instance and the same saved splicing layout.
     */
    private val viewModel: LayoutEditorViewModel by activityViewModels {
        LayoutEditorViewModel.Factory(requireActivity().application)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FrameListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = binding.recyclerView
        recyclerView.addItemDecoration(ListSpacingDecoration(requireContext()))
        splicingAdapter = SplicingAdapter {
            // The lambda reads the lateinit field only when a row is clicked, by which time it has
            // been assigned.
            viewModel.saveSplicingLayout(splicingAdapter.getLayoutAt(it))
        }
        binding.recyclerView.adapter = splicingAdapter

        collectState()
    }

    private fun collectState() {
        // Collection is tied to the view lifecycle so that binding is never used after
        // onDestroyView. repeatOnLifecycle cancels both child collectors on STOP and relaunches
        // them on START.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.freeLayersFlow.collect { result ->
                        when (result) {
                            is LayoutResult.LayoutResultSuccess -> {
                                var list: List<LayoutEntity> = result.layouts
                                // A saved layout replaces its entry in a copy of the list;
                                // otherwise the index passed in the intent is selected and saved
                                val index = viewModel.splicingLayout?.let { splicingLayout ->
                                    val layouts = ArrayList(result.layouts)
                                    // An id that is not found gives -1, which is coerced to 0, so
                                    // the saved layout overwrites the first entry. For example,
                                    // ids [a, b, c] with saved id d become [d, b, c], with row 0
                                    // selected.
                                    val index = layouts.indexOfFirst { it.id == splicingLayout.id }
                                        .coerceAtLeast(0)
                                    layouts[index] = splicingLayout
                                    list = layouts
                                    index
                                } ?: run {
                                    // The index defaults to 0 when the intent carries no such
                                    // extra.
                                    val index = requireActivity().intent.getIntExtra(
                                        "splicing_index",
                                        0
                                    )
                                    viewModel.saveSplicingLayout(list[index])
                                    index
                                }
                                // Selection and scrolling run in the commit callback, after the
                                // new list is applied, so the index points into the new list.
                                splicingAdapter.submitList(list) {
                                    splicingAdapter.setSelectedPosition(index)
                                    binding.recyclerView.scrollToPositionCentered(index)
                                }
                            }

                            is LayoutResult.LayoutResultError -> {
                                // On error the stack trace is printed and the current list and
                                // selection are left unchanged.
                                result.error.printStackTrace()
                            }

                            else -> {}
                        }
                    }
                }
                launch {
                    viewModel.collageEventFlow.collect { event ->
                        when (event) {
                            is CollageEvent.SplicingLayoutSaved -> {
                                val list = splicingAdapter.currentList
                                // Events that arrive before any list has been submitted are
                                // dropped; the list collector sets the selection itself once data
                                // arrives.
                                if (list.isEmpty()) return@collect
                                // As in the list collector, an id that is not found falls back to
                                // row 0.
                                val layoutResult = list.indexOfFirst { it.id == event.layout.id }
                                    .coerceAtLeast(0)
                                splicingAdapter.setSelectedPosition(layoutResult)
                                binding.recyclerView.scrollToPositionCentered(layoutResult)
                            }

                            else -> {}
                        }
                    }
                }
            }
        }
    }
}
