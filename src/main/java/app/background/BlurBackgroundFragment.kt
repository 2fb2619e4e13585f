/*
 * A fragment that lets the user choose a blurred collage background from a horizontal list, where
 * an add/remove-image header comes before a list of blur radius and sampling options. Picking an
 * image through the picker proxy, removing it, or tapping an option builds BlurParams and sends
 * them to CollageEditorViewModel through setBlur and, in some paths, setBlurPreview. While the
 * view is at least STARTED, three collectors read the free layout, the blur state and the blur
 * preview. They copy those values back into the option selection, the shown image and the header's
 * remove mode. pickedPath keeps the last preview path not marked as picked, so that removing a
 * picked image can restore it before falling back to the intent's "paths" extra.
 */
package app.background

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photo.simple.collage.model.BackgroundLayerEntity
import com.fenvaro.photo.simple.collage.model.BlurParams
import com.fenvaro.photo.simple.collage.proxy.GeneratedSimpleCollageImagePickerProxy
import com.fenvaro.photo.simple.collage.proxy.ProxyUtils
import colorpicker.binding.FrameGalleryBinding
import collage.R
import app.editor.options.AddRemoveImageAdapter
import app.editor.options.BlurOptionAdapter
import app.collage.editor.BlurUiState
import app.collage.editor.CollageEditorViewModel
import app.collage.editor.LayoutEditorViewModel
import kotlinx.coroutines.launch

class BlurBackgroundFragment : Fragment() {
    private lateinit var binding: FrameGalleryBinding
    /**
     * Shared with the activity and built by its Factory from the application; only its
     * freeLayoutFlow is read, in observeViewModels.
     */
    private val blurViewModel: LayoutEditorViewModel by activityViewModels {
        LayoutEditorViewModel.Factory(requireActivity().application)
    }
    private val viewModel: CollageEditorViewModel by activityViewModels()

    private lateinit var blurAdapter: BlurOptionAdapter
    private var imagePickerProxy: GeneratedSimpleCollageImagePickerProxy? = null
    private lateinit var freeBlurHeaderAdapter: AddRemoveImageAdapter
    private lateinit var pickerLauncher: ActivityResultLauncher<Intent>

    /**
     * Set only by the blurPreview collector, from params whose isPick is false; applyIntentPaths
     * prefers it over the intent paths.
     */
    private var pickedPath: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FrameGalleryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When this is null, onPickImageResult and launchImagePicker both return early, so the add
        // button does nothing.
        imagePickerProxy = ProxyUtils.getAnnotationImagePickerProxy()

        // Registered here, before the fragment reaches STARTED, as the Activity Result API
        // requires.
        pickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onPickImageResult(result)
        }

        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val itemSpacing =
                resources.getDimensionPixelOffset(R.dimen.itemSpacing)

            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)

                val position = parent.getChildAdapterPosition(view)

                outRect.apply {
                    top = itemSpacing
                    bottom = itemSpacing
                    // Only the first item gets left spacing, and every item gets right spacing.
                    // With itemSpacing 8, the gap before the first item and between any two items
                    // is 8, not 16.
                    left = if (position == 0) {
                        itemSpacing
                    } else {
                        0
                    }
                    right = itemSpacing
                }
            }
        })

        // This may be null; the remove callback captures it.
        val paths = requireActivity().intent.getStringArrayExtra("paths")

        val concatAdapter = ConcatAdapter()

        // The header is added first, so concatenated positions of blur options are shifted by its
        // item count (see updateBlurSelection).
        freeBlurHeaderAdapter = AddRemoveImageAdapter(
            addImage = { launchImagePicker() },
            removeImage = { applyIntentPaths(paths) }
        )
        concatAdapter.addAdapter(freeBlurHeaderAdapter)

        blurAdapter = BlurOptionAdapter { position ->
            updateBlurSelection(concatAdapter, position)
        }
        concatAdapter.addAdapter(blurAdapter)

        binding.recyclerView.adapter = concatAdapter

        observeViewModels()
    }

    private fun onPickImageResult(result: ActivityResult) {

        val simpleCollageImagePicker = imagePickerProxy?.simpleCollageImagePicker ?: return
        val imagePaths = simpleCollageImagePicker.pickImageResult(result)
        if (imagePaths.isNotEmpty()) {
            freeBlurHeaderAdapter.setRemoveMode(true)
            blurAdapter.setImageUrl(imagePaths[0])
            // With no option selected, index 1 of blurAdapter is used as the default
            // radius/sampling pair.
            val selectedPosition = if (blurAdapter.getSelectedPosition() > -1) {
                blurAdapter.getSelectedPosition()
            } else {
                1
            }
            val selectedPair = blurAdapter.getPair(selectedPosition)
            val blurParams = BlurParams(
                path = blurAdapter.getImageUrl(),
                radius = selectedPair.first,
                sampling = selectedPair.second,
                isPick = true
            )
            // The params marked as picked go to both setBlur and setBlurPreview. A second
            // BlurParams built without isPick then goes to setBlur, so the last blur value holds
            // the same path and pair without the pick flag.
            viewModel.setBlur(blurParams)
            viewModel.setBlurPreview(blurParams)
            val gpuBlurParams = BlurParams(
                path = blurAdapter.getImageUrl(),
                radius = selectedPair.first,
                sampling = selectedPair.second
            )
            viewModel.setBlur(gpuBlurParams)
        }
    }

    private fun launchImagePicker() {
        val simpleCollageImagePicker = imagePickerProxy?.simpleCollageImagePicker ?: return
        val pickIntent = simpleCollageImagePicker.pickImageIntent(requireContext(), 1, 1, false, true)
        pickerLauncher.launch(pickIntent)
    }

    /**
     * The image is restored in this order: pickedPath, else the first intent path, else the
     * current image URL is left as it is.
     */
    private fun applyIntentPaths(paths: Array<String>?) {
        freeBlurHeaderAdapter.setRemoveMode(false)
        if (!TextUtils.isEmpty(pickedPath)) {
            blurAdapter.setImageUrl(pickedPath!!)
        } else if (paths != null && paths.isNotEmpty()) {
            blurAdapter.setImageUrl(paths[0])
        }

        // Params are sent only when an option is selected; otherwise only the header mode and
        // image change.
        if (blurAdapter.getSelectedPosition() > -1) {
            val selectedPair = blurAdapter.selectedPair
            val blurParams = BlurParams(
                path = blurAdapter.getImageUrl(),
                radius = selectedPair.first,
                sampling = selectedPair.second
            )
            viewModel.setBlurPreview(blurParams)
            viewModel.setBlur(
                BlurParams(
                    path = blurAdapter.getImageUrl(),
                    radius = selectedPair.first,
                    sampling = selectedPair.second
                )
            )
        }
    }

    private fun updateBlurSelection(concatAdapter: ConcatAdapter, position: Int) {
        // Convert the position in the concatenated list to one inside blurAdapter
        val adapterPosition = position - (concatAdapter.itemCount - blurAdapter.itemCount)
        blurAdapter.setSelectedPosition(adapterPosition)

        val selectedPair = blurAdapter.selectedPair
        val blurParams = BlurParams(
            path = blurAdapter.getImageUrl(),
            radius = selectedPair.first,
            sampling = selectedPair.second
        )
        // The same path and pair are sent to setBlur twice; setBlurPreview is not called here.
        viewModel.setBlur(blurParams)
        viewModel.setBlur(
            BlurParams(
                path = blurAdapter.getImageUrl(),
                radius = selectedPair.first,
                sampling = selectedPair.second
            )
        )
    }

    private fun observeViewModels() {
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // The first BackgroundLayerEntity's blur params select the option whose pair
                    // matches. indexOfFirst yields -1 when none matches, and that -1 is passed on
                    // unchanged.
                    blurViewModel.freeLayoutFlow.collect {
                        it?.let { entity ->
                            entity.layers.filterIsInstance<BackgroundLayerEntity>().firstOrNull()?.blurParams?.let {
                                val selectedIndex = blurAdapter.pairs.indexOfFirst { pair ->
                                    pair.first == it.radius && pair.second == it.sampling
                                }
                                blurAdapter.setSelectedPosition(selectedIndex)
                            }
                        }
                    }
                }

                launch {
                    viewModel.blur.collect { updateUi ->
                        if (updateUi is BlurUiState.BackgroundSpec) {
                            val blurParams = updateUi.blurParams
                            blurAdapter.setSelectedPosition(blurParams?.let {
                                blurAdapter.pairs.indexOfFirst { pair ->
                                    pair.first == it.radius && pair.second == it.sampling
                                }
                            } ?: -1)
                        }
                    }
                }

                launch {
                    viewModel.blurPreview.collect { blurParams ->
                        blurParams?.let {
                            // Previews with an empty path change nothing.
                            if (!TextUtils.isEmpty(it.path)) {
                                blurAdapter.setImageUrl(it.path)
                                val indexOfPair = blurAdapter.pairs.indexOfFirst { pair ->
                                    pair.first == it.radius && pair.second == it.sampling
                                }
                                // The image URL is updated even without a match. Only a matching
                                // pair records pickedPath (for unpicked previews), sets the
                                // header's remove mode from isPick and forwards the params to
                                // setBlur.
                                if (indexOfPair > -1) {
                                    if (!it.isPick) {
                                        pickedPath = it.path
                                    }
                                    freeBlurHeaderAdapter.setRemoveMode(it.isPick)
                                    viewModel.setBlur(it)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
