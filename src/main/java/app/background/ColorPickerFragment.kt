/*
 * Keeps a list of stroke colors in step with the collage editor. Tapping a preset writes its color
 * straight to the blur state, and tapping the custom entry opens a color dialog seeded with the
 * stored HSV. The dialog answers through child fragment results (live previews, Done and Cancel),
 * which all go to one handler that either commits the custom color or restores the earlier choice.
 * Three collectors, active while the view is started, copy the background layer color into the
 * list selection and record the blur source that Cancel falls back on.
 */
package app.background

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.toColorInt
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.collage.editor.BlurUiState
import app.collage.editor.CollageEditorViewModel
import app.collage.editor.LayoutEditorViewModel
import app.collage.render2.LayerRenderer
import app.decoration.CenteredItemDecoration
import app.editor.options.ColorPickerAdapter
import colorpicker.ColorPickerDialog
import colorpicker.binding.ListPanelBinding
import com.fenvaro.photo.simple.collage.model.BackgroundLayerEntity
import com.fenvaro.photo.simple.collage.model.BlurParams
import kotlinx.coroutines.launch
import app.res.DimenRes

class ColorPickerFragment : 
    Fragment() {

    /**
     * Request keys the dialog reports on, plus the bundle key that holds its HSV array.
     */
    companion object {
        private const val KEY_COLOR_PICKED = "request_key_color_picked"
        private const val KEY_DONE = "request_key_done"
        private const val KEY_CANCEL = "request_key_cancel"
        private const val KEY_HSV = "arg_hsv"
    }

    // region Views

    private lateinit var binding: ListPanelBinding

    // endregion

    // region ViewModels

    private val colorViewModel: LayoutEditorViewModel by activityViewModels {
        createViewModelFactory()
    }

    private val layerViewModel: CollageEditorViewModel by activityViewModels()

    // endregion

    private lateinit var freeColorAdapter: ColorPickerAdapter

    /**
     * Custom color as hue, saturation and value; Float.MIN_VALUE in every slot means no custom
     * color is held. Done and the layout collector fill it, a preset tap or a matching preset
     * clears it, and this same array is handed to the dialog.
     */
    private val hsv = floatArrayOf(
        Float.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE
    )

    /**
     * True from a live preview until Done or Cancel. While it is set, blurSource emissions are
     * ignored, so the fallbacks captured before the dialog opened survive for Cancel.
     */
    private var colorPicked: Boolean = false

    /**
     * Last blur parameters taken from blurSource; the first fallback of Cancel when the adapter
     * has no selection.
     */
    private var blurParams: BlurParams? = null

    /**
     * Palette resource taken from blurSource and the second fallback of Cancel; it is separate
     * from the adapter's selection.
     */
    private var selectedIndex: Int = -1

    // ------------------------------- Factory ----------------------------------

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        val application = requireActivity().application
        return LayoutEditorViewModel.Factory(application)
    }

    // ------------------------------- Fragment Result ----------------------------------

    private val resultListener = FragmentResultListener { requestKey, result ->
        handleFragmentResult(requestKey, result)
    }

    /**
     * KEY_COLOR_PICKED previews, KEY_DONE commits and KEY_CANCEL undoes; any other key does
     * nothing.
     */
    private fun handleFragmentResult(requestKey: String, result: Bundle) {
        when(requestKey) {
            KEY_COLOR_PICKED -> {
                colorPicked = true
                // Only the color is applied here and hsv is left untouched, so Cancel can still
                // restore the earlier custom color.
                result.getFloatArray(KEY_HSV)?.let {
                    val color = Color.HSVToColor(it)
                    layerViewModel.setBlur(strokeColor = color)
                }
            }

            KEY_DONE -> {
                val hsv = result.getFloatArray(KEY_HSV)
                colorPicked = false
                hsv?.let {
                    val color = Color.HSVToColor(it)
                    layerViewModel.setBlur(strokeColor = color)
                    // Copied into the existing array because the field is a val, and that array is
                    // what the dialog receives next time.
                    it.copyInto(this.hsv)
                    // Slot 0 is the custom color entry, the same slot the layout collector selects
                    // for colors outside the preset list.
                    freeColorAdapter.setSelectedIndex(0)
                }
            }

            KEY_CANCEL -> {
                colorPicked = false
                // Cancel restores in this order: a selected preset (index above 0), the stored
                // custom color (index 0), the captured blur parameters, the palette resource, and
                // finally the adapter color at position 2.
                if (freeColorAdapter.getSelectedIndex() > 0) {
                    layerViewModel.setBlur(strokeColor = freeColorAdapter.getSelectedColor())
                } else if (freeColorAdapter.getSelectedIndex() == 0) {
                    // 检查 HSV 是否都有效
                    if (hsv.all { it != Float.MIN_VALUE }) {
                        val color = Color.HSVToColor(hsv)
                        layerViewModel.setBlur(strokeColor = color)
                    }
                } else if (blurParams != null) {
                    layerViewModel.setBlur(params = blurParams)
                } else if (selectedIndex != -1) {
                    layerViewModel.setBlur(paletteColor = selectedIndex)
                } else
                    layerViewModel.setBlur(strokeColor = freeColorAdapter.getColor(2))
            }
        }
    }

    private fun resetHsv() {
        for (i in hsv.indices) {
            hsv[i] = Float.MIN_VALUE
        }
    }

    // ------------------------------- Override ----------------------------------

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        binding = ListPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recyclerView.addItemDecoration(
            CenteredItemDecoration(
                resources.getDimensionPixelOffset(DimenRes.itemSpacing)
            )
        )
        // A preset tap drops the stored custom color before applying its own, so hsv never
        // describes a color that is no longer chosen.
        freeColorAdapter = ColorPickerAdapter(
            onCustomColorClick = {
                ColorPickerDialog.show(childFragmentManager, hsv)
            },
            onColorClick = {
                resetHsv()
                layerViewModel.setBlur(strokeColor = it)
            }
        )
        binding.recyclerView.adapter = freeColorAdapter

        // 监听颜色选择结果
        childFragmentManager.setFragmentResultListener(
            KEY_COLOR_PICKED,
            viewLifecycleOwner,
            resultListener
        )

        childFragmentManager.setFragmentResultListener(
            KEY_DONE,
            viewLifecycleOwner,
            resultListener
        )
        childFragmentManager.setFragmentResultListener(
            KEY_CANCEL,
            viewLifecycleOwner,
            resultListener
        )

        observeLayout()
    }

    // ------------------------------ Private ---------------------------------

    private fun observeLayout() {
        // 监听当前布局变化
        viewLifecycleOwner.lifecycleScope.launch {
            // The three collectors run side by side while the view is at least STARTED, are
            // cancelled on stop and start again on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    colorViewModel.freeLayoutFlow.collect { freeLayout ->
                        // No layout or no background layer: leave the selection as it is
                        val backgroundLayer = freeLayout?.layers?.firstOrNull {
                            it is BackgroundLayerEntity
                        } as? BackgroundLayerEntity ?: return@collect
                        // The layer content is the background color string; null or empty clears
                        // the selection.
                        val color = backgroundLayer.content
                        if (color.isNullOrEmpty()) {
                            freeColorAdapter.setSelectedIndex(-1)
                        } else if (color.matches(Regex("^(#|0x)([a-fA-F0-9]{3}|[a-fA-F0-9]{6}|[a-fA-F0-9]{8})$"))) {
                            // toColorInt takes only the #RRGGBB and #AARRGGBB forms.
                            val parseColor = LayerRenderer.toHexColor(color.removePrefix("#").removePrefix("0x")).toColorInt()
                            // Accepted text is # or 0x followed by 3, 6 or 8 hex digits. For
                            // example, "0xFF0000" becomes "FF0000" before toHexColor and
                            // toColorInt. This local index shadows the field of the same name,
                            // which stays unchanged.
                            var selectedIndex = freeColorAdapter.indexOfColor(parseColor)
                            // An index above 0 is a preset, so the custom color is cleared and the
                            // preset is scrolled to the start. Otherwise (not in the list, or the
                            // custom slot itself) slot 0 is selected and the color is loaded into
                            // hsv, so the dialog opens on it.
                            if (selectedIndex > 0) {
                                resetHsv()
                                val layoutManager = binding.recyclerView.layoutManager
                                if (layoutManager is LinearLayoutManager) {
                                    layoutManager.scrollToPositionWithOffset(selectedIndex, 0)
                                }
                            } else {
                                selectedIndex = 0
                                Color.colorToHSV(parseColor, hsv)
                            }
                            freeColorAdapter.setSelectedIndex(selectedIndex)
                        } else {
                            // Content that is not a hex color in those forms clears the selection.
                            freeColorAdapter.setSelectedIndex(-1)
                        }
                    }
                }
                launch {
                    layerViewModel.blur.collect {
                        // A BackgroundSpec whose color is Int.MIN_VALUE clears the list selection.
                        if (it is BlurUiState.BackgroundSpec
                            && it.color == Int.MIN_VALUE) {
                            freeColorAdapter.setSelectedIndex(-1)
                        }
                    }
                }
                launch {
                    layerViewModel.blurSource.collect {
                        // Null sources, and emissions during a live preview, leave the captured
                        // fallbacks as they were.
                        if (it == null || colorPicked)
                            return@collect
                        blurParams = it.blurParams
                        selectedIndex = it.resource
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------------------
}
