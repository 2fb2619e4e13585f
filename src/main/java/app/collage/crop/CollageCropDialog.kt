/*
 * Shows a full-screen crop dialog for one editable placeholder layer of a collage template. The
 * companion's show packs a layer id and image path into the arguments, and onCreate reads them
 * back. onViewCreated looks the layer up in the current success state of the activity-scoped
 * EditViewModel and dismisses if the path is empty or no layer matches. Otherwise it gives the
 * crop view the layer's clip shape, its stored crop transform and then the Glide-loaded bitmap.
 * Confirm sends the crop view's values back as an UpdateLayerCropTransform intent and closes,
 * while back only closes.
 */
package app.collage.crop

import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.PathParser
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.fenvaro.collage.template.data.model.CollageTemplateEditablePlaceholderLayer
import com.fenvaro.collage.template.data.model.ShapeType
import com.fenvaro.collage.template.ui.edit.EditIntent
import com.fenvaro.collage.template.ui.edit.EditViewModel
import com.fenvaro.collage.template.ui.edit.ResultState

import app.binding.CropPanelBinding

import app.collage.di.StyleIds
import app.collage.di.ViewIds

class CollageCropDialog : DialogFragment(), View.OnClickListener {

    private lateinit var binding: CropPanelBinding

    /**
     * Scoped to the host activity, so the crop update reaches the same EditViewModel the editor
     * screen uses; the factory takes the template id from the activity intent, or -1L when the
     * extra is missing.
     */
    private val viewModel: EditViewModel by activityViewModels { createViewModelFactory() }

    /**
     * These defaults remain when no arguments were set; an empty path makes onViewCreated dismiss
     * at once.
     */
    private var layerId: Int = -1
    private var path: String = ""

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return EditViewModel.EditViewModelFactory(
            requireActivity().application,
            requireActivity().intent.getLongExtra(
                "arg_template_identity",
                -1L
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleIds.cropDialog)
        arguments?.let {
            layerId = it.getInt(ARG_LAYER_ID, -1)
            path = it.getString(ARG_PATH, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CropPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets the dialog draw behind the system bars; the insets listener below then restores
        // only the bottom padding.
        dialog?.window?.let { window ->
            WindowCompat.setDecorFitsSystemWindows(window, false)
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, windowInsets ->
            applyWindowInsets(v, windowInsets)
        }

        // Reads a single snapshot of the UI state, so a layout that is still loading or failed
        // yields null and closes the dialog.
        val layer = findCurrentLayer()
        if (path.isEmpty() || layer == null) {
            dismiss()
            return
        }
        // Shape and transform are set first because Glide delivers the bitmap asynchronously,
        // possibly after this method returns.
        binding.cropView.setShape(createClipPath(layer))
        binding.cropView.setCropTransform(layer.cropTransformValue)
        // Glide.with(this) binds the request to this fragment's lifecycle, so it stops when the
        // dialog is destroyed.
        Glide.with(this).asBitmap().load(path)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    binding.cropView.setImageBitmap(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
        binding.backButton.setOnClickListener(this)
        binding.confirmButton.setOnClickListener(this)
    }

    // Pads the root view by the bottom inset so content stays clear of the system bars.
    private fun applyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(0, 0, 0, insets.bottom)
        return windowInsets
    }

    /**
     * Builds the clip in layer coordinates: SELF_OVAL inscribes an ellipse in 0,0,width,height
     * (200×100 gives radii 100 and 50), PATH parses SVG path data from layer.shape, and any other
     * type uses the full rectangle.
     */
    private fun createClipPath(layer: CollageTemplateEditablePlaceholderLayer): Path {
        return when (layer.shapeType) {
            ShapeType.SELF_OVAL -> Path().apply {
                addOval(
                    0f,
                    0f,
                    layer.width,
                    layer.height,
                    Path.Direction.CW
                )
            }
            ShapeType.PATH -> PathParser.createPathFromPathData(layer.shape)
            else -> Path().apply {
                addRect(0f, 0f, layer.width, layer.height, Path.Direction.CW)
            }
        }
    }

    private fun findCurrentLayer(): CollageTemplateEditablePlaceholderLayer? {
        val uiState = viewModel.uiState.value
        if (uiState !is ResultState.Success) return null
        // Only placeholder layers are searched; if two share the id, the first in layer order
        // wins.
        return uiState.layout.layers
            .filterIsInstance<CollageTemplateEditablePlaceholderLayer>()
            .firstOrNull { it.id == layerId }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Allowing state loss keeps a click that arrives after state was saved from throwing.
            ViewIds.cropBackButton -> dismissAllowingStateLoss()
            ViewIds.confirmButton -> {
                // Crop values are read from the view at the moment of confirmation, capturing the
                // user's final adjustments.
                viewModel.handleIntent(
                    EditIntent.UpdateLayerCropTransform(
                        layerId = layerId,
                        cropValues = binding.cropView.getCropTransformValue()
                    )
                )
                dismissAllowingStateLoss()
            }
        }
    }

    companion object Factory {
        private val TAG = CollageCropDialog::class.java.canonicalName
        private const val ARG_LAYER_ID = "layer_id"
        private const val ARG_PATH = "path"

        fun show(fragmentManager: FragmentManager, layerId: Int, path: String) {
            // An empty path shows nothing, matching the check in onViewCreated.
            if (path.isEmpty()) return
            CollageCropDialog().apply {
                arguments = Bundle().apply {
                    putInt(ARG_LAYER_ID, layerId)
                    putString(ARG_PATH, path)
                }
            }.show(fragmentManager, TAG)
        }
    }
}
