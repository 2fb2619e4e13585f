/*
 * Shows the collage adjustment panel: a centering list of adjustment types above a calibration
 * dial, kept in step with the shared EditViewModel. Picking or centering an item loads its title
 * and its default and current progress into the dial. Dragging the dial changes the selected item
 * in place and sends ApplyAdjust for each change. The uiState and events flows then feed
 * adjustments back from the model into the adapter.
 */
package app.collage.adjust

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.binding.CalibrationPanelBinding
import app.collage.AdjustUtils
import com.fenvaro.collage.template.data.model.CollageTemplateEditablePlaceholderLayer
import com.fenvaro.collage.template.ui.edit.EditAction
import com.fenvaro.collage.template.ui.edit.EditIntent
import com.fenvaro.collage.template.ui.edit.EditViewModel
import com.fenvaro.collage.template.ui.edit.ResultState
import com.fenvaro.collage.template.widget.view.CenterSelectRecyclerView
import com.fenvaro.collage.template.widget.view.calibration.CalibrationView
import kotlinx.coroutines.launch

/**
 * Registered as both the list's centering listener and the dial's progress listener, so selection
 * and value changes all come back through this class.
 */
class AdjustFragment : Fragment(), CenterSelectRecyclerView.OnAlignCenterListener,
    CalibrationView.ProgressChangeListener {
    private lateinit var binding: CalibrationPanelBinding
    private lateinit var adjustAdapter: AdjustListAdapter

    /**
     * Scoped to the activity, so this fragment shares one model with the other edit screens; the
     * template id comes from the activity's intent, or -1L if the extra is missing.
     */
    private val viewModel: EditViewModel by activityViewModels(
        factoryProducer = {
            EditViewModel.EditViewModelFactory(
                requireActivity().application,
                requireActivity().intent.getLongExtra(
                    "arg_template_identity",
                    -1L
                )
            )
        }
    )

    /**
     * Sends BeginAdjust for the selected type when a drag starts, before any progress callbacks
     * arrive.
     */
    override fun onDragStart() {
        viewModel.handleIntent(EditIntent.BeginAdjust(adjustAdapter.selectedAdjust.adjustType))
    }

    /**
     * Out-of-range positions are ignored. A disabled item shows AdjustUtils.toNormalized(item)
     * instead of its stored progress, so the stored value survives being switched off.
     */
    fun updateAdjustItem(position: Int, selected: Boolean) {
        if (position < 0 || position >= adjustAdapter.itemCount) {
            return
        }
        adjustAdapter.setSelection(position, selected)
        val item = adjustAdapter.getAdjustAt(position)
        binding.titleText.setText(getString(item.adjustType.titleRes))
        binding.calibrationView.run {
            setDefaultProgress(AdjustUtils.toNormalized(item.adjustType))
            if (item.isEnable) {
                setProgress(item.progress)
            } else {
                setProgress(AdjustUtils.toNormalized(item))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = CalibrationPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A tap on the selected item toggles it, sending BeginAdjust first and then ApplyAdjust
        // with history. A tap on any other item centers it and selects it like a scroll would.
        adjustAdapter = AdjustListAdapter { item, position ->
            binding.selectList.setSnapPosition(position)
            // Tapping the already selected item toggles whether its adjustment is applied
            if (position == adjustAdapter.selectedIndex) {
                viewModel.handleIntent(EditIntent.BeginAdjust(item.adjustType))
                // Changes the adapter's own item, so the new enabled state stays on that item.
                item.isEnable = !item.isEnable
                adjustAdapter.setSelectionActive(item.isEnable)
                if (item.isEnable) {
                    binding.calibrationView.setProgress(item.progress)
                } else {
                    binding.calibrationView.setProgress(AdjustUtils.toNormalized(item.adjustType))
                }
                viewModel.handleIntent(EditIntent.ApplyAdjust(item, addToHistory = true))
            } else if (position >= 0) {
                binding.selectList.centerPosition(position)
                onAlignCenter(position)
            }
        }
        // The adapter must be attached before snapping and centering on its selected index.
        binding.selectList.adapter = adjustAdapter
        binding.selectList.setSnapPosition(adjustAdapter.selectedIndex)
        val initialItem = adjustAdapter.selectedAdjust
        binding.calibrationView.setDefaultProgress(AdjustUtils.toNormalized(initialItem.adjustType))
        binding.calibrationView.setProgress(initialItem.progress)
        binding.titleText.setText(getString(initialItem.adjustType.titleRes))
        binding.selectList.centerPosition(adjustAdapter.selectedIndex)
        // Centering selects with selected = false, the same as a user scroll.
        onAlignCenter(adjustAdapter.selectedIndex)
        // The listeners are attached only after the dial and list hold their starting state.
        binding.selectList.setOnAlignCenterListener(this)
        binding.calibrationView.setProgressChangeListener(this)

        viewLifecycleOwner.lifecycleScope.launch {
            // Bound to the fragment's own lifecycle, not the view's
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // Only the first editable placeholder layer is read, and an empty adjust set
                    // leaves the adapter as it is.
                    viewModel.uiState.collect { state ->
                        if (state is ResultState.Success) {
                            val layer =
                                state.layout.layers.filterIsInstance<CollageTemplateEditablePlaceholderLayer>()
                                    .firstOrNull()
                            if (layer != null && layer.adjustSet.isNotEmpty()) {
                                adjustAdapter.mergeAdjustSet(layer.adjustSet)
                            }
                        }
                    }
                }
                launch {
                    // SyncAdjust for a type the adapter lacks (index -1) is dropped. Otherwise the
                    // item is replaced, scrolled to and reloaded into the dial.
                    viewModel.events.collect { action ->
                        if (action is EditAction.SyncAdjust) {
                            val newItem = action.adjust
                            val index = adjustAdapter.indexOfType(newItem.adjustType)
                            if (index >= 0) {
                                adjustAdapter.updateAdjust(newItem)
                                binding.selectList.setSnapPosition(index)
                                binding.selectList.centerPosition(index)
                                updateAdjustItem(index, newItem.isEnable)
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * A copy is sent with history, so later in-place edits by onProgressChanged don't change the
     * object already sent.
     */
    override fun onScrollIdle() {
        val item = adjustAdapter.selectedAdjust.copy()
        viewModel.handleIntent(EditIntent.ApplyAdjust(item, addToHistory = true))
    }

    /**
     * Centering from a scroll selects the item without marking it active.
     */
    override fun onAlignCenter(position: Int) {
        updateAdjustItem(position, false)
    }

    /**
     * Every drag step changes the selected item and sends ApplyAdjust without the history flag
     * that tap and scroll-idle send.
     */
    override fun onProgressChanged(progress: Float) {
        val item = adjustAdapter.selectedAdjust
        adjustAdapter.setSelectionActive(true)
        item.progress = progress
        item.isEnable = true
        viewModel.handleIntent(EditIntent.ApplyAdjust(item))

        // A visible holder is rebound directly; if the row is off screen the lookup returns null
        // and notifyItemChanged is used instead.
        val viewHolder =
            binding.selectList.findViewHolderForAdapterPosition(adjustAdapter.selectedIndex)
        viewHolder?.let {
            (it as AdjustListAdapter.AdjustViewHolder).bind(item)
            return
        }
        adjustAdapter.notifyItemChanged(adjustAdapter.selectedIndex)
    }

    companion object {
        /**
         * canonicalName is nullable, hence the String? return type.
         */
        val TAG = AdjustFragment::class.java.canonicalName
        fun getFragmentTag(): String? {
            return TAG
        }

        fun newInstance(): Fragment {
            return AdjustFragment()
        }

    }
}
