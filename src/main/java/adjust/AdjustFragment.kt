/*
 * Keeps a snapping list of adjustments, a calibration slider and an AdjustViewModel in step. Data
 * comes in through two flows collected while the view is started. adjustListFlow refills the
 * shared adjusts list and, after the next layout, re-centres on the view model's selected index,
 * while progressFlow patches one model's progress and enabled flag. User input returns through
 * onAlignCenter when a row is centred or tapped, onProgressChanged when the slider moves, and
 * onScrollStop, which commits the selected model. The adapter reads the same adjusts list, so each
 * change is followed by a notify or a direct rebind, and a running EditorViewModel preview is
 * stopped before an edit.
 */
package adjust

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import databinding.FragmentAdjustBinding
import app.editor.util.defaultFraction
import app.editor.util.disabledProgress
import com.fenvaro.editor.simple.data.AdjustModel
import com.fenvaro.editor.simple.ui.EditorViewModel
import com.fenvaro.collage.template.widget.view.CenterSelectRecyclerView
import com.fenvaro.editor.simple.widgets.calibration.CalibrationView
import kotlinx.coroutines.launch

class AdjustFragment : Fragment(), CenterSelectRecyclerView.OnAlignCenterListener,
    CalibrationView.OnProgressChangeListener {
    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
     * window.
     */
    private var binding: FragmentAdjustBinding? = null
    private val requireBinding get() = binding!!

    private val viewModel by activityViewModels<AdjustViewModel>()
    private val editorViewModel by activityViewModels<EditorViewModel>()

    /**
     * The adapter holds this same instance, so it is refilled in place and every change needs a
     * notify.
     */
    private val adjusts = ArrayList<AdjustModel>()

    private val adapter = AdjustAdapter(adjusts, ::onAdjustClicked)

    /**
     * Clicks whose model is not found in the list are ignored.
     */
    private fun onAdjustClicked(model: AdjustModel) {
        val index = adjusts.indexOf(model)
        if (index >= 0) selectModel(adjusts[index])
    }

    /**
     * For example, if index 2 is already selected and row 2 is tapped, its isEnable flips. When it
     * turns on, the slider jumps to its stored progress and progress text shows; when it turns
     * off, the slider goes to the type's default fraction.
     */
    private fun selectModel(adjustModel: AdjustModel) {
        val index = adjusts.indexOf(adjustModel)
        requireBinding.adjustList.setSnapPosition(index)
        // Clicking the already selected item toggles it on or off
        if (index == viewModel.selectedIndex()) {
            adjustModel.isEnable = !adjustModel.isEnable
            viewModel.toggleAdjust(adjustModel)
            if (adjustModel.isEnable) {
                adapter.centered = true
                requireBinding.calibrationView.setProgress(adjustModel.progress)
            } else {
                adapter.centered = false
                requireBinding.calibrationView.setProgress(adjustModel.adjustType.defaultFraction())
            }
            adapter.notifyItemChanged(index)
        } else if (index >= 0) {
            // onAlignCenter is called directly, so the title, slider and view-model selection
            // update straight away.
            requireBinding.adjustList.centerPosition(index)
            onAlignCenter(index)
        }
    }

    override fun onScrollStop() {
        // Commits the selected model, while onProgressChanged only calls updateAdjust on each
        // move.
        val model = adjusts[viewModel.selectedIndex()]
        viewModel.commitAdjust(model)
    }

    override fun onAlignCenter(centerPosition: Int) {
        // Rejects -1 and any position past the end.
        if (centerPosition < 0 || centerPosition >= adjusts.size) return
        if (editorViewModel.isPreviewing()) {
            editorViewModel.stopPreview()
        }
        val model = adjusts[centerPosition]
        adapter.selectedPosition = centerPosition

        // A newly centred row starts without progress text until the slider moves or the row is
        // toggled on, and the full rebind clears the text from the previously selected row.
        adapter.centered = false

        adapter.notifyDataSetChanged()

        // Other callbacks read the selection back from the view model, so this must stay in step
        // with the adapter.
        viewModel.selectIndex(centerPosition)

        requireBinding.titleText.text = getString(model.adjustType.titleRes)
        requireBinding.calibrationView.apply {
            setDefaultProgress(model.adjustType.defaultFraction())
            if (model.isEnable) setProgress(model.progress)
            else setProgress(disabledProgress(model))
        }
    }

    override fun onProgressChanged(progress: Float) {
        if (editorViewModel.isPreviewing()) {
            editorViewModel.stopPreview()
        }
        val model = adjusts[viewModel.selectedIndex()]
        adapter.centered = true
        adapter.selectedPosition = viewModel.selectedIndex()
        model.progress = progress
        // Any slider move turns the selected item on, even if it was off.
        model.isEnable = true
        viewModel.updateAdjust(model)
        // A visible holder is rebound in place; when the row is off screen,
        // findViewHolderForAdapterPosition returns null and notifyItemChanged is used instead.
        val vh =
            requireBinding.adjustList.findViewHolderForAdapterPosition(viewModel.selectedIndex())
        (vh as AdjustAdapter.AdjustViewHolder?)?.bind(model) ?: adapter.notifyItemChanged(
            viewModel.selectedIndex()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = FragmentAdjustBinding.inflate(inflater, container, false)

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment holds no views after its view is destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.adjustList.adapter = adapter
        requireBinding.adjustList.setOnAlignCenterListener(this)
        requireBinding.calibrationView.setProgressChangeListener(this)

        lifecycleScope.launch {
            // Collection stops when the view falls below STARTED and restarts from scratch when it
            // returns.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.adjustListFlow().collect { data ->
                    if (data.adjusts.isNotEmpty()) {
                        adjusts.clear()
                        adjusts.addAll(data.adjusts)
                        adapter.notifyDataSetChanged()
                        requireBinding.adjustList.setSnapPosition(
                            viewModel.selectedIndex()
                        )
                        // Restore the selection once the list has been laid out
                        requireBinding.adjustList.viewTreeObserver.addOnGlobalLayoutListener(object :
                            ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                // Removed first, so the restore runs once per emission rather than
                                // on every later layout pass.
                                requireBinding.adjustList.viewTreeObserver.removeOnGlobalLayoutListener(
                                    this
                                )
                                val adjustModel = adjusts[viewModel.selectedIndex()]
                                requireBinding.calibrationView.setDefaultProgress(
                                    adjustModel.adjustType.defaultFraction()
                                )
                                // onAlignCenter below sets these again and uses disabledProgress for a
                                // disabled item.
                                requireBinding.calibrationView.setProgress(adjustModel.progress)
                                requireBinding.titleText.text =
                                    getString(adjustModel.adjustType.titleRes)
                                requireBinding.adjustList.centerPosition(viewModel.selectedIndex())
                                onAlignCenter(viewModel.selectedIndex())
                            }
                        })
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.progressFlow().collect { model ->
                    val index = adjusts.indexOfFirst { it.adjustType == model.adjustType }
                    if (index >= 0) {
                        adjusts[index].progress = model.progress
                        adjusts[index].isEnable = model.isEnable
                        adapter.notifyItemChanged(index)

                        // Only the selected row also moves the slider; other rows are just
                        // rebound.
                        if (index == adapter.selectedPosition) {
                            if (model.isEnable) {
                                adapter.centered = true
                                requireBinding.calibrationView.setProgress(model.progress)
                            } else {
                                requireBinding.calibrationView.setProgress(disabledProgress(model))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the fragment with no arguments.
     */
    companion object FACTORY {
        fun create(): AdjustFragment = AdjustFragment()
    }
}
