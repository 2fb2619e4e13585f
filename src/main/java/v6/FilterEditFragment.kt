/*
 * Hosts a horizontal filter picker and an intensity dial, and turns the user's actions into
 * intents for the activity-scoped EditViewModel. onViewCreated builds the adapter and listeners,
 * then observeEditState requests preview bitmaps and collects two flows while the view is started.
 * Loaded previews go to the adapter. Successful layout states set the selected filter and dial
 * from the first placeholder layer. Centering a list item selects a filter, each dial change sends
 * an ApplyFilter, and scroll idle sends a committed one. Position 0 is handled as the no-filter
 * entry, with the dial hidden.
 */
package v6

import app.collage.di.CollageModule
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fenvaro.collage.template.data.model.CollageTemplateEditablePlaceholderLayer
import com.fenvaro.collage.template.data.model.CollageTemplateFilter
import com.fenvaro.collage.template.ui.edit.EditIntent
import com.fenvaro.collage.template.ui.edit.EditViewModel
import com.fenvaro.collage.template.ui.edit.ResultState
import com.fenvaro.collage.template.widget.view.CenterSelectRecyclerView
import com.fenvaro.collage.template.widget.view.calibration.CalibrationView
import app.collage.FilterListState
import app.binding.CalibrationListBinding
import kotlinx.coroutines.launch

class FilterEditFragment : Fragment(), CenterSelectRecyclerView.OnAlignCenterListener,
    CalibrationView.ProgressChangeListener {

    private lateinit var binding: CalibrationListBinding

    /**
     * Scoped to the activity, so this fragment shares one instance with the host. The factory is
     * only used when that instance is first created.
     */
    private val viewModel: EditViewModel by activityViewModels {
        createViewModelFactory()
    }

    /**
     * Assigned in onViewCreated before observeEditState starts, because the collectors and
     * listener callbacks read it.
     */
    private lateinit var filterAdapter: FilterAdapter

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        val application = requireActivity().application
        // The factory gets -1 when the activity intent carries no template identity extra.
        val templateIdentity = requireActivity().intent.getLongExtra(
            "arg_template_identity",
            -1
        )
        return EditViewModel.EditViewModelFactory(
            application,
            templateIdentity
        )
    }

    /**
     * Tap handler from the adapter. It snaps and centers the list on the tapped index, then calls
     * onAlignCenter itself to update the selection.
     */
    private fun applyFilterAt(filter: CollageTemplateFilter, position: Int) {
        binding.selectList.setSnapPosition(position)
        binding.selectList.centerPosition(position)
        onAlignCenter(position)
    }


    private fun observeEditState() {
        // Sent once each time the view is created, before the collectors start.
        viewModel.handleIntent(EditIntent.GenerateFilterPreviewBitmap)

        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            // Both collectors are cancelled when the view drops below STARTED and relaunched when
            // it returns.
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.filterState.collect { state ->
                        if (state is FilterListState.Loaded) {
                            filterAdapter.setPreviewBitmaps(state.bitmaps)
                        }
                    }
                }
                launch {
                    viewModel.uiState.collect { state ->
                        if (state !is ResultState.Success) return@collect

                        // The first placeholder layer decides which filter is shown as selected.
                        val anchorLayer = state.layout.layers
                            .filterIsInstance<CollageTemplateEditablePlaceholderLayer>()
                            .firstOrNull()

                        anchorLayer?.let { placeholderLayer ->
                            val filter = placeholderLayer.filter
                            // A placeholder with no filter maps to index 0. The dial is hidden,
                            // and the title comes from the adapter's entry at 0.
                            if (filter == null) {
                                filterAdapter.setSelectedIndex(0)
                                binding.selectList.setSnapPosition(0)
                                binding.selectList.centerPosition(0)
                                binding.calibrationView.visibility = View.INVISIBLE
                                binding.titleText.setText(
                                    filterAdapter.getSelectedFilter().titleRes
                                )
                            } else {
                                // selectFilter has to run before currentSelectedIndex is read,
                                // because that index is what the list snaps and centers to.
                                // Selecting first also means a later onAlignCenter for the same
                                // index returns early.
                                filterAdapter.selectFilter(filter)
                                val index = filterAdapter.currentSelectedIndex
                                binding.selectList.setSnapPosition(index)
                                binding.selectList.centerPosition(index)
                                binding.calibrationView.visibility = View.VISIBLE
                                // The same intensity goes to both the dial and the adapter so they
                                // agree. For example, 0.7 sets both to 0.7.
                                binding.calibrationView.setProgress(filter.intensity)
                                binding.titleText.setText(filter.titleRes)
                                filterAdapter.setIntensity(filter.intensity)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDragStart() {
        // Sent when a dial drag begins, before any ApplyFilter from onProgressChanged.
        viewModel.handleIntent(EditIntent.BeginFilterAdjust)
    }

    override fun onScrollIdle() {
        // Reads the dial's final value once scrolling stops.
        val progress = binding.calibrationView.getProgress()

        // This commits (addToHistory = true), unlike the per-change ApplyFilter in onProgressChanged.
        val filter = filterAdapter.getSelectedFilter().copy(intensity = progress)

        viewModel.handleIntent(EditIntent.ApplyFilter(filter, addToHistory = true))
    }

    override fun onAlignCenter(position: Int) {
        // Returns early when the position is already selected. This stops repeat calls, for
        // example from applyFilterAt followed by the list's own center callback, from sending
        // SelectFilter twice.
        if (position == filterAdapter.currentSelectedIndex) return
        val filter = filterAdapter.getFilter(position)
        // Index 0 hides the dial and any other index shows it. Both branches select the given
        // position.
        if (position == 0) {
            binding.calibrationView.visibility = View.INVISIBLE
            filterAdapter.setSelectedIndex(0)
        } else {
            binding.calibrationView.visibility = View.VISIBLE
            filterAdapter.setSelectedIndex(position)
        }
        binding.titleText.setText(filter.titleRes)
        // Only the lut name is sent. Intensity changes reach the view model separately through
        // ApplyFilter.
        viewModel.handleIntent(EditIntent.SelectFilter(filter.lutName))
    }

    override fun onProgressChanged(progress: Float) {
        // Keeps the adapter's selected item in step with the dial on every change. The intent uses
        // ApplyFilter's default addToHistory.
        filterAdapter.updateSelectedIntensity(progress)

        val filter = filterAdapter.getSelectedFilter().copy(
            intensity = progress
        )
        viewModel.handleIntent(
            EditIntent.ApplyFilter(filter)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The fragment manager attaches the returned root to the container, so attachToParent is
        // false here.
        binding = CalibrationListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.selectList.setOnAlignCenterListener(this)
        binding.selectList.addItemDecoration(CenterMarkDecoration(requireContext()))
        val filters = CollageModule.getSessionManager().filters
        // Built from the session's filter list. Taps are routed through applyFilterAt.
        filterAdapter = FilterAdapter(filters) { filter, index ->
            applyFilterAt(filter, index)
        }
        binding.selectList.adapter = filterAdapter
        // The dial starts at 0.5, set before the listener is attached.
        binding.calibrationView.setDefaultProgress(0.5f)
        binding.calibrationView.setProgressChangeListener(this)

        // Started last, because the collectors use binding and filterAdapter, which must already
        // be set.
        observeEditState()
    }

    companion object {
        val TAG = FilterEditFragment::class.java.canonicalName
        fun newInstance(): Fragment {
            return FilterEditFragment()
        }
    }
}
