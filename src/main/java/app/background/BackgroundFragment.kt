/*
 * Shows a list of background presets and keeps its highlighted item in step with the editor's
 * state. A tap sends the preset's resource to the shared collage view model. Two flows are
 * collected to select and scroll the list: the free layout from one activity-scoped view model and
 * the blur state from the other. The click path and the blur path share the scroll flag, so a tap
 * is not answered with a jump of the list.
 */
package app.background

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.collage.editor.BlurUiState
import app.collage.editor.CollageEditorViewModel
import app.collage.editor.LayoutEditorViewModel
import app.collage.render2.scrollToPositionCentered
import app.decoration.CenteredItemDecoration
import app.editor.options.PresetAdapter
import app.res.DimenRes
import colorpicker.binding.GridPanelBinding
import com.fenvaro.photo.simple.collage.model.BackgroundLayerEntity
import com.fenvaro.photo.simple.collage.model.LayoutEntity
import kotlinx.coroutines.launch

class BackgroundFragment : Fragment() {

    private lateinit var binding: GridPanelBinding
    /**
     * Both view models are scoped to the activity, so this page shares their state with the other
     * background pages.
     */
    private val gradientViewModel: LayoutEditorViewModel by activityViewModels {
        LayoutEditorViewModel.Factory(requireActivity().application)
    }
    private val layerViewModel: CollageEditorViewModel by activityViewModels()

    // Cleared after a click in this list so the next selection update does not scroll it
    private var scrollPending = true

    private lateinit var freeGradientAdapter: PresetAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = GridPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recyclerView.addItemDecoration(
            CenteredItemDecoration(
                resources.getDimensionPixelOffset(DimenRes.itemSpacing)
            )
        )
        freeGradientAdapter = PresetAdapter { position ->
            onPresetClicked(position)
        }
        // Highlights the first preset before either flow has emitted; the collectors below may
        // move or clear it.
        freeGradientAdapter.setSelectedPosition(0)
        binding.recyclerView.adapter = freeGradientAdapter

        observeLayouts()
    }

    /**
     * The flag is cleared before the setters run, because the view model may send the new state
     * back to handleSelection.
     */
    private fun onPresetClicked(index: Int) {
        scrollPending = false
        val resource = freeGradientAdapter.getPreset(index)
        layerViewModel.setBlurSource(paletteColor = resource)
        layerViewModel.setBlur(paletteColor = resource)
    }

    private fun observeLayouts() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors run only while the view is at least started, and are cancelled and
            // relaunched as it stops and starts again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { gradientViewModel.freeLayoutFlow.collect { handleLayout(it) } }
                launch { layerViewModel.blur.collect { handleSelection(it) } }
            }
        }
    }

    /**
     * Only the first background layer counts; a null layout, or one without such a layer, leaves
     * the list untouched. A resource with no matching preset gives index -1, which is set as the
     * selection while the list scrolls back to position 0.
     */
    private suspend fun handleLayout(layout: LayoutEntity?) {
        layout?.layers
            ?.filterIsInstance<BackgroundLayerEntity>()
            ?.firstOrNull()
            ?.let {
                val gradientResource = it.resource
                val index = freeGradientAdapter.indexOfPreset(gradientResource)
                freeGradientAdapter.setSelectedPosition(index)
                if (index < 0) {
                    (binding.recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)
                } else {
                    binding.recyclerView.scrollToPositionCentered(index)
                }
            }
    }

    private suspend fun handleSelection(state: BlurUiState) {
        when (state) {
            is BlurUiState.BackgroundSpec -> {
                val resource = state.resource
                // A resource of -1 sets the selection to -1 without scrolling, and leaves the flag
                // as it is.
                if (resource == -1) {
                    freeGradientAdapter.setSelectedPosition(-1)
                } else {
                    val index = freeGradientAdapter.indexOfPreset(resource)
                    freeGradientAdapter.setSelectedPosition(index)
                    // For a resource with no preset, the index is -1 and the list scrolls to
                    // position 0 instead.
                    if (scrollPending) {
                        (binding.recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                            if (index < 0) 0 else index, 0
                        )
                    }
                    // Re-armed after every update other than -1, so only the update right after a
                    // click skips the scroll.
                    scrollPending = true
                }
            }

            else -> {
            }
        }
    }

}
