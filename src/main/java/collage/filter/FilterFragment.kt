/*
 * Shows a centered, scrolling list of filters with a title and an intensity dial, and keeps the
 * selection in step with the shared editor view model. Tapping an item or scrolling one to the
 * center both end in onAlignCenter, which updates the adapter selection, dial and title and then
 * calls setFilter. The editor's filterEntity flow drives the reverse path through postBindFilter.
 * Position 0 hides the dial in both paths. Dial changes write intensity into the adapter's
 * selected filter and resend it to the editor.
 */
package collage.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.collage.editor.CollageEditorViewModel
import app.collage.editor.FilterViewModel
import app.decoration.SelectionIndicatorDecoration
import colorpicker.binding.CenterSelectBinding
import com.fenvaro.photo.simple.collage.model.FilterEntity
import com.fenvaro.collage.template.widget.view.CenterSelectRecyclerView
import com.fenvaro.collage.template.widget.view.calibration.CalibrationView
import kotlinx.coroutines.launch

class FilterFragment : Fragment(), CenterSelectRecyclerView.OnAlignCenterListener, CalibrationView.ProgressChangeListener  {

    companion object {
        const val fragmentTag = "FilterFragment"

        val TAG = FilterFragment::class.java.canonicalName

        fun newInstance(): Fragment {
            return FilterFragment()
        }
    }

    private lateinit var binding: CenterSelectBinding

    private lateinit var filterAdapter: FilterAdapter

    /**
     * Both view models are scoped to the activity, so other fragments of that activity share these
     * instances; this one is built through a factory that takes the application.
     */
    private val filterViewModel by activityViewModels<FilterViewModel> { FilterViewModel.Factory(requireActivity().application) }

    private val editViewModel by activityViewModels<CollageEditorViewModel>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CenterSelectBinding.inflate(inflater, container, false)
        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.centerRecyclerView.setOnAlignCenterListener(this)
        binding.centerRecyclerView.addItemDecoration(SelectionIndicatorDecoration(requireContext()))

        // The tap handler snaps and centers the tapped item, then runs the same selection path as
        // a scroll; onAlignCenter returns early if that position is already selected.
        filterAdapter = FilterAdapter { filter, position ->
            binding.centerRecyclerView.setSnapPosition(position)
            binding.centerRecyclerView.centerPosition(position)
            onAlignCenter(position)
        }
        binding.centerRecyclerView.adapter = filterAdapter

        binding.calibrationView.setProgressChangeListener(this)

        observeFilters()
    }

    private fun observeFilters() {
        // Collection runs only while the view is at least STARTED and is restarted when it comes
        // back, so both collectors stop with the view's lifecycle.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // Each emission redraws every current row from 0 to itemCount; the emitted
                    // list itself is not handed to the adapter here.
                    filterViewModel.getFilterList().collect { list ->
                        filterAdapter.notifyItemRangeChanged(0, filterAdapter.itemCount)
                    }
                }

                launch {
                    editViewModel.filterEntity.collect { filterEntity ->
                        postBindFilter(filterEntity)
                    }
                }
            }
        }
    }

    override fun onDragStart() = Unit

    override fun onScrollIdle() = Unit

    fun postBindFilter(filterEntity: FilterEntity?) {
        // Deferred to the view's message queue, so the selection and scroll happen after work
        // already queued on the UI thread.
        binding.root.post {
            if (filterEntity != null) {
                filterAdapter.updateFilter(filterEntity)
            } else {
                filterAdapter.setSelectedPosition(0)
            }
            // The dial is reset to 0.5 before the selected filter's own intensity is applied
            // below.
            binding.calibrationView.setDefaultProgress(0.5f)

            val position = filterAdapter.getSelectedPosition()
            val filter = filterAdapter.getSelectedFilter()
            binding.centerRecyclerView.setSnapPosition(position)
            binding.centerRecyclerView.centerPosition(position)

            // Uses the same visibility rule as onAlignCenter but never calls setFilter, so state
            // arriving from the editor is not sent back to it.
            if (position == 0) {
                binding.calibrationView.visibility = View.INVISIBLE
            } else {
                binding.calibrationView.visibility = View.VISIBLE
                binding.calibrationView.setProgress(filter.intensity)
            }
            binding.titleText.setText(filter.titleRes)
        }
    }

    override fun onAlignCenter(position: Int) {
        // Ignoring the selected position avoids repeated setFilter calls when the same item
        // settles in the center again.
        if (position == filterAdapter.getSelectedPosition()) return
        val filterEntity = filterAdapter.getFilter(position)
        if (position == 0) {
            binding.calibrationView.visibility = View.INVISIBLE
            filterAdapter.setSelectedPosition(0)
        } else {
            binding.calibrationView.visibility = View.VISIBLE
            binding.calibrationView.setProgress(filterEntity.intensity)
            filterAdapter.setSelectedPosition(position)
        }
        binding.titleText.setText(filterEntity.titleRes)

        // Sent after the adapter selection changes, so the editor holds the entity the adapter now
        // reports as selected.
        editViewModel.setFilter(filterEntity)
    }

    override fun onProgressChanged(progress: Float) {
        // Each progress step sets the selected filter's intensity and then resends that whole
        // filter, so the editor receives one setFilter call per change.
        filterAdapter.setIntensity(progress)
        editViewModel.setFilter(filterAdapter.getSelectedFilter())
    }
}
