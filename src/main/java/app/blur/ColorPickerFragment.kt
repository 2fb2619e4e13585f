/*
 * Shows a list of background colors and turns taps and picker-dialog results into edit intents on
 * an activity-scoped view model. Tapping a preset converts it to HSV and applies it at once.
 * Tapping the custom entry begins a picking session and opens an HSV dialog seeded with the
 * current background color. The dialog answers through three result keys on the child fragment
 * manager, which apply colors and end the session as committed or cancelled, while state
 * collection keeps the adapter's highlight in sync with the first background layer.
 */
package app.blur

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import app.background2.ColorAdapter
import app.binding.FrameRecyclerAltBinding
import app.collage.BlurPresets
import app.collage.render.dpToPx
import com.fenvaro.collage.template.data.model.CollageTemplateEditableBackgroundLayer
import com.fenvaro.collage.template.ui.edit.EditIntent
import com.fenvaro.collage.template.ui.edit.EditViewModel
import com.fenvaro.collage.template.ui.edit.ResultState
import dialog.colorpicker.HsvColorPickerDialog
import kotlinx.coroutines.launch

class ColorPickerFragment : Fragment(), FragmentResultListener {
    companion object {
        fun newInstance(): Fragment = ColorPickerFragment()
    }

    private lateinit var binding: FrameRecyclerAltBinding
    /**
     * Shared with the activity; the factory reads the template id from the activity's intent and
     * falls back to -1 when the extra is missing.
     */
    private val viewModel: EditViewModel by activityViewModels {
        EditViewModel.EditViewModelFactory(
            requireActivity().application,
            requireActivity().intent.getLongExtra("arg_template_identity", -1L)
        )
    }
    private lateinit var colorAdapter: ColorAdapter

    /**
     * Null unless the state is Success and the layout holds a background layer with a color; the
     * result seeds the picker dialog.
     */
    fun getBackgroundHsv(): FloatArray? {
        return ((viewModel.uiState.value as? ResultState.Success)?.layout?.layers
            ?.filterIsInstance<CollageTemplateEditableBackgroundLayer>()
            ?.firstOrNull())?.color?.hsv
    }

    private fun collectStateWhenStarted() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view lifecycle drops below STARTED and restarts when it
            // returns, so only a live view's adapter is updated.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state ->
                    if (state !is ResultState.Success) return@collect

                    val color = (state.layout.layers
                        .filterIsInstance<CollageTemplateEditableBackgroundLayer>()
                        .firstOrNull())?.color
                    // Position 0 is the custom color entry, the presets follow it.
                    colorAdapter.selectedPosition = (when {
                        // A color matching no preset also ends at -1, the same as having no
                        // background layer; a preset at index 2 of BlurPresets.colors() maps to
                        // adapter position 3.
                        color == null -> -1
                        color.isCustom -> 0
                        else -> when (val index = BlurPresets.colors().indexOf(color.color)) {
                            -1 -> -1
                            else -> index + 1
                        }
                    })
                }
            }
        }
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        when (requestKey) {
            "request_key_color_picked" -> {
                // A result without an HSV array is ignored; the flag is true for picker colors and
                // false for preset taps.
                result.getFloatArray("arg_hsv")?.let {
                    val color = Color.HSVToColor(it)
                    viewModel.handleIntent(EditIntent.ApplyColorBackground(color, it, true))
                }
            }

            "request_key_done" -> {
                result.getFloatArray("arg_hsv")?.let {
                    val color = Color.HSVToColor(it)
                    viewModel.handleIntent(EditIntent.ApplyColorBackground(color, it, true))
                }
                // The final color is applied before the session ends; false here versus true on
                // cancel tells the view model how the session closed.
                viewModel.handleIntent(EditIntent.EndColorPicking(false))
            }

            "request_key_cancel" -> {
                viewModel.handleIntent(EditIntent.EndColorPicking(true))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FrameRecyclerAltBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val space10dp = requireContext().dpToPx(10f).toInt()
        binding.itemList.addItemDecoration(ItemSpacingDecoration(space10dp))
        colorAdapter = ColorAdapter(
            onCustomColorClick = {
                viewModel.handleIntent(EditIntent.BeginColorPicking)
                HsvColorPickerDialog.showDialog(childFragmentManager, getBackgroundHsv())
            },
            onColorClick = {
                val hsv = FloatArray(3)
                Color.RGBToHSV(Color.red(it), Color.green(it), Color.blue(it), hsv)
                viewModel.handleIntent(EditIntent.ApplyColorBackground(it, hsv, false))
            },
        )
        binding.itemList.adapter = colorAdapter
        // Registered on the child manager because the dialog is shown there, and bound to the view
        // lifecycle so results stop after the view is destroyed.
        childFragmentManager.setFragmentResultListener("request_key_color_picked", viewLifecycleOwner, this)
        childFragmentManager.setFragmentResultListener("request_key_done", viewLifecycleOwner, this)
        childFragmentManager.setFragmentResultListener("request_key_cancel", viewLifecycleOwner, this)
        collectStateWhenStarted()
    }

    /**
     * Splits leftover parent height evenly above and below each item, e.g. 100px parent and 60px
     * item give 20px each side. It reads layoutParams.height, so the item needs a fixed pixel
     * height.
     */
    class ItemSpacingDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            val parentHeight = parent.height
            val viewHeight = view.layoutParams.height

            outRect.bottom = (parentHeight - viewHeight) / 2
            outRect.top = (parentHeight - viewHeight) / 2
            // Only the first item gets left space, and every item gets right space, so each gap
            // equals space once.
            outRect.left = if (position == 0) space else 0
            outRect.right = space
        }
    }
}
