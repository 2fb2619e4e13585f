/*
 * Pairs the adjust list with a calibration dial. Centering or tapping a row selects its entity and
 * loads its value into the dial, while dragging the dial writes the value back into that entity,
 * marks it enabled and passes it to the activity-scoped CollageEditorViewModel. Tapping the row
 * that is already selected toggles its enabled flag instead of selecting it. The fragment and the
 * adapter act on the same entity objects, so the list, the dial and the view model stay in step.
 */
package ui.adjust

import adjust.AdjustValueHelper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.collage.editor.CollageEditorViewModel
import colorpicker.binding.CalibrationPanelBinding
import com.fenvaro.photo.simple.collage.model.AdjustEntity
import com.fenvaro.collage.template.widget.view.CenterSelectRecyclerView
import com.fenvaro.collage.template.widget.view.calibration.CalibrationView

class AdjustFragment : Fragment(), CenterSelectRecyclerView.OnAlignCenterListener, CalibrationView.ProgressChangeListener {
    private val viewModel: CollageEditorViewModel by activityViewModels()
    private lateinit var adjustAdapter: AdjustAdapter
    private lateinit var binding: CalibrationPanelBinding

    private fun onAdjustItemClick(entity: AdjustEntity, index: Int) {
        binding.centerRecyclerView.setSnapPosition(index)
        // A second tap on the selected row toggles it. A disabled entity keeps its stored progress
        // while the dial shows the type default, so enabling it again restores the earlier value.
        if (index == adjustAdapter.getSelectedIndex()) {
            entity.isEnable = !entity.isEnable
            adjustAdapter.updateShowProgress(entity.isEnable)
            if (entity.isEnable) {
                binding.calibrationView.setProgress(entity.progress)
            } else {
                binding.calibrationView.setProgress(AdjustValueHelper.defaultProgress(entity.adjustType))
            }
            viewModel.setAdjust(entity)
        } else if (index >= 0) {
            binding.centerRecyclerView.centerPosition(index)
            onAlignCenter(index)
        }
    }

    override fun onAlignCenter(position: Int) {
        // Ignores positions outside the list, such as -1.
        if (position < 0 || position >= adjustAdapter.itemCount) return
        // Selecting a row by centering it hides the progress text until the dial is moved.
        adjustAdapter.selectPosition(position, false)
        val entity = adjustAdapter.getEntity(position)
        binding.titleText.setText(getString(entity.adjustType.titleRes))
        with(binding.calibrationView) {
            setDefaultProgress(AdjustValueHelper.defaultProgress(entity.adjustType))
            if (entity.isEnable) {
                setProgress(entity.progress)
            } else {
                setProgress(AdjustValueHelper.entityProgress(entity))
            }
        }
    }

    override fun onDragStart() {
    }

    override fun onScrollIdle() {
    }

    override fun onProgressChanged(progress: Float) {
        val entity = adjustAdapter.getSelectedEntity()
        // Any dial movement enables the selected entity and shows its progress text, even if it
        // was toggled off.
        adjustAdapter.updateShowProgress(true)
        entity.progress = progress
        entity.isEnable = true
        viewModel.setAdjust(entity)
        // A visible row is rebound directly. When the row has no holder on screen, the lookup
        // returns null and the adapter is told to refresh that position instead.
        binding.centerRecyclerView.findViewHolderForAdapterPosition(adjustAdapter.getSelectedIndex())?.let {
            // The cast holds because this adapter only creates AdjustViewHolder instances.
            val holder = it as AdjustAdapter.AdjustViewHolder
            holder.bind(entity)
        } ?: adjustAdapter.notifyItemChanged(adjustAdapter.getSelectedIndex())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CalibrationPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adjustAdapter = AdjustAdapter { entity, index ->
            onAdjustItemClick(entity, index)
        }
        binding.centerRecyclerView.adapter = adjustAdapter
        binding.centerRecyclerView.setSnapPosition(adjustAdapter.getSelectedIndex())
        val entity = adjustAdapter.getSelectedEntity()
        with(binding.calibrationView) {
            setDefaultProgress(AdjustValueHelper.defaultProgress(entity.adjustType))
            setProgress(entity.progress)
        }
        binding.titleText.setText(getString(entity.adjustType.titleRes))
        binding.centerRecyclerView.centerPosition(adjustAdapter.getSelectedIndex())
        onAlignCenter(adjustAdapter.getSelectedIndex())

        // Listeners are attached last, so the setup calls above run before this fragment receives
        // any callbacks from either view.
        binding.centerRecyclerView.setOnAlignCenterListener(this)
        binding.calibrationView.setProgressChangeListener(this)
    }

    companion object {
        const val fragmentTag = "AdjustFragment"

        val LOG_TAG = AdjustFragment::class.java.canonicalName

        fun newInstance(): Fragment {
            return AdjustFragment()
        }
    }
}
