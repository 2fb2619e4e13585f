/*
 * Shows poster layouts in a list and keeps the highlighted item in step with the layout held by a
 * view model shared across the activity. onViewCreated builds the adapter and then collects two
 * view-model flows while the view is started. A successful layout result is submitted with the
 * chosen layout highlighted and centred, while a poster-saved event only moves the highlight. Taps
 * go back to the view model through savePosterLayout.
 */
package app.collage.poster

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.collage.editor.LayoutEditorViewModel
import app.collage.editor.LayoutResult
import app.collage.editor.CollageEvent
import app.collage.render2.scrollToPositionCentered
import app.decoration.ListSpacingDecoration
import colorpicker.binding.FrameRecyclerBinding
import com.fenvaro.photo.simple.collage.model.LayoutEntity
import kotlinx.coroutines.launch
import kotlin.math.max

class LayoutConfig : Fragment() {
    private lateinit var binding: FrameRecyclerBinding
    private lateinit var posterAdapter: PosterAdapter

    /**
     * Scoped to the activity's ViewModelStore, so fragments of the same activity share one
     * instance.
     */
    private val viewModel by createViewModelLazy(
        LayoutEditorViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelCreationExtras },
        ::createViewModelFactory,
    )

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        val application = requireActivity().application
        return LayoutEditorViewModel.Factory(application)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FrameRecyclerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.addItemDecoration(ListSpacingDecoration(requireContext()))
        // Built before observeStates, since both flow handlers read the lateinit posterAdapter.
        posterAdapter =
            PosterAdapter {
                onPosterSelected(it)
            }
        binding.recyclerView.setAdapter(posterAdapter)
        observeStates()
    }

    private fun onPosterSelected(i: Int) {
        viewModel.savePosterLayout(posterAdapter.getLayoutAt(i))
    }

    // ------------------------------
    // State Observation
    // ------------------------------

    private fun observeStates() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts when it returns; the
            // two child launches collect both flows at the same time.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.collageLayersFlow.collect {
                        handleResult(it)
                    }
                }
                launch {
                    viewModel.collageEventFlow.collect {
                        handleSelection(it)
                    }
                }
            }
        }
    }

    private fun handleResult(result: LayoutResult) {
        when (result) {
            is LayoutResult.LayoutResultSuccess -> {
                val saved = viewModel.poster
                val layouts: List<LayoutEntity>

                // Without a saved layout, select the one requested by the launching intent
                val target = if (saved == null) {
                    layouts = result.layouts
                    // When the extra is absent the id is -1, and when no layout matches,
                    // indexOfFirst returns -1 and max turns it into 0, so the first layout is
                    // chosen. Index 0 is read, so this path needs a non-empty result.
                    val savedId = requireActivity().intent.getIntExtra("layout_id", -1)
                    val index = layouts.indexOfFirst { it.id == savedId }
                    val selectedIndex = max(0, index)
                    viewModel.savePosterLayout(layouts[selectedIndex])
                    selectedIndex
                } else {
                    // The saved instance replaces the entry with the same id, so the list shows
                    // the stored object. For example, saved id 7 found at index 3 replaces index
                    // 3, and an id not in the list overwrites index 0.
                    val editable = result.layouts.toMutableList()
                    val index = editable.indexOfFirst { it.id == saved.id }
                    val selectedIndex = max(0, index)
                    editable[selectedIndex] = saved
                    layouts = editable
                    selectedIndex
                }
                // Scrolling waits for the submitList callback, so the new list is committed before
                // the position is highlighted.
                posterAdapter.submitList(layouts) {
                    applyScrollPosition(target)
                }
            }

            is LayoutResult.LayoutResultError -> result.error.printStackTrace()

            else -> Unit
        }
    }

    private fun applyScrollPosition(position: Int) {
        posterAdapter.setSelectedPosition(position)
        binding.recyclerView.scrollToPositionCentered(position)
    }

    private fun handleSelection(event: CollageEvent) {
        // Only saved-poster events move the highlight. An empty list is skipped so no position is
        // selected in nothing, and an id that is not found falls back to 0.
        if (event !is CollageEvent.PosterLayoutSaved) return

        val list = posterAdapter.currentList
        if (list.isEmpty()) return

        val index = max(0, list.indexOfFirst { it.id == event.layout.id })

        posterAdapter.setSelectedPosition(index)
        binding.recyclerView.scrollToPositionCentered(index)
    }
}
