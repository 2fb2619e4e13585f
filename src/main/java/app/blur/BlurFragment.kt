/*
 * Shows a list of blur options for the collage editor and turns taps and picked images into edit
 * intents for the shared EditViewModel. The list joins two adapters: a header for picking or
 * resetting an image, then blur presets stored as radius and sampling pairs. Picker results also
 * become ApplyBlurBackground intents. While the view is at least STARTED, the fragment combines
 * the view model's UI state with the main image path. It uses them to refresh the adapters' query,
 * the header's image flag and the selected preset. The adapters must be built in onViewCreated
 * before collection starts, because updateBlurLayer reads the lateinit adapters.
 */
package app.blur

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.background2.BackgroundAdapter
import app.background2.ImageActionAdapter
import app.binding.FrameRecyclerBinding
import app.collage.render.dpToPx
import com.bumptech.glide.Glide
import com.fenvaro.collage.template.data.model.CollageTemplateEditableBackgroundLayer
import com.fenvaro.collage.template.data.model.CollageTemplateEditableLayer
import com.fenvaro.collage.template.data.model.CollageTemplateEditablePlaceholderLayer
import com.fenvaro.collage.template.proxy.GeneratedCollageTemplateImagePickerProxy
import com.fenvaro.collage.template.proxy.ProxyUtils
import com.fenvaro.collage.template.ui.edit.EditIntent
import com.fenvaro.collage.template.ui.edit.EditViewModel
import com.fenvaro.collage.template.ui.edit.ResultState
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class BlurFragment : Fragment() {

    lateinit var binding: FrameRecyclerBinding
    lateinit var blurHeaderAdapter: ImageActionAdapter
    lateinit var blurAdapter: BackgroundAdapter
    lateinit var pickerLauncher: ActivityResultLauncher<Intent>
    /**
     * Assigned in onViewCreated from ProxyUtils; if it stays null, both picking an image and
     * reading a pick result do nothing.
     */
    var imagePickerProxy: GeneratedCollageTemplateImagePickerProxy? = null

    /**
     * Scoped to the activity, so sibling fragments share this instance; the factory only runs when
     * the activity has no EditViewModel yet.
     */
    private val viewModel: EditViewModel by activityViewModels {
        createViewModelFactory()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FrameRecyclerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imagePickerProxy = ProxyUtils.getAnnotationImagePickerProxy()
        binding.itemList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Computed once per decoration: 8dp converted to pixels for the current display
            // density.
            private val space = requireContext().dpToPx(8f).toInt()
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                // Only adapter position 0 gets a left inset, while every item gets right, top and
                // bottom insets, so neighbouring items are separated by a single space.
                if (position == 0) {
                    outRect.left = space
                }
                outRect.top = space
                outRect.right = space
                outRect.bottom = space
            }
        })
        val listAdapter = ConcatAdapter()
        // The first callback opens the image picker, the second sends the blur reset intent.
        blurHeaderAdapter = ImageActionAdapter({
            launchImagePicker()
        }, {
            notifyBlurSelected()
        })
        listAdapter.addAdapter(blurHeaderAdapter)
        // Glide requests are tied to this fragment's lifecycle; the click callback receives a
        // position in the concatenated list, not in blurAdapter.
        blurAdapter = BackgroundAdapter(Glide.with(this)) {
            dispatchBlurItemClick(listAdapter, it)
        }
        listAdapter.addAdapter(blurAdapter)
        binding.itemList.adapter = listAdapter

        // Registered during onViewCreated, before the fragment reaches STARTED, which the activity
        // result API requires.
        pickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onImagePicked(it)
        }
        collectStateWhenStarted()
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        val application = requireActivity().application
        // Falls back to -1 when the activity intent carries no template identity.
        val templateIdentity = requireActivity().intent.getLongExtra("arg_template_identity", -1L)
        return EditViewModel.EditViewModelFactory(application, templateIdentity)
    }

    private fun launchImagePicker() {
        imagePickerProxy?.collageTemplateImagePicker?.let { picker ->
            pickerLauncher.launch(
                picker.pickImageIntent(
                    requireContext(),
                    1,
                    1,
                    false,
                    true,
                )
            )
        }
    }

    private fun notifyBlurSelected() {
        // The flag is true only when a blur preset is currently selected.
        viewModel.handleIntent(EditIntent.ResetBlurImage(blurAdapter.selectedPosition > -1))
    }

    private fun dispatchBlurItemClick(concatAdapter: ConcatAdapter, position: Int) {
        // Convert the concat position into a position inside blurAdapter (skipping the header items)
        val blurPosition = position - (concatAdapter.itemCount - blurAdapter.itemCount)
        val radiusAndSampling = blurAdapter.itemAt(blurPosition)
        viewModel.handleIntent(
            EditIntent.ApplyBlurBackground(
                blurAdapter.query.takeIf { it.isNotEmpty() },
                radiusAndSampling.first,
                radiusAndSampling.second
            )
        )
    }

    private fun onImagePicked(it: ActivityResult) {
        val result = imagePickerProxy?.collageTemplateImagePicker?.pickImageResult(it)
        if (!result.isNullOrEmpty()) {
            // The intent is sent on a later main-loop pass instead of inside the result callback;
            // only the first picked path is used.
            Handler(Looper.getMainLooper()).post {
                // Without a selected preset, the preset at index 1 of blurAdapter is applied.
                val position = if (blurAdapter.selectedPosition > -1) {
                    blurAdapter.selectedPosition
                } else {
                    1
                }
                val radiusAndSampling = blurAdapter.itemAt(position)
                viewModel.handleIntent(
                    EditIntent.ApplyBlurBackground(
                        result[0], radiusAndSampling.first, radiusAndSampling.second
                    )
                )
            }
        }
    }

    private fun collectStateWhenStarted() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts on each return, so
            // the latest combined pair is processed again.
            repeatOnLifecycle(Lifecycle.State.STARTED){
                // Emits once both flows have a value, then again whenever either one changes.
                combine(viewModel.uiState, viewModel.mainImagePath) { s, t -> s to t }
                    .collect {
                        val state = it.first
                        if (state is ResultState.Success) {
                            updateBlurLayer(state.layout.layers, it.second)
                        }
                    }
            }
        }
    }

    private fun updateBlurLayer(layers: List<CollageTemplateEditableLayer>, selectedPath: String?) {
        // Without a background layer, neither adapter is touched.
        val bg =
            layers.filterIsInstance<CollageTemplateEditableBackgroundLayer>().firstOrNull() ?: return
        // The placeholder image path takes precedence over the current selection
        val path = layers.filterIsInstance<CollageTemplateEditablePlaceholderLayer>()
            .firstOrNull()?.path ?: selectedPath
        val blurPath = bg.blur?.path
        // The existing blur path wins, then the placeholder or selected path, then an empty
        // string.
        blurAdapter.query = blurPath ?: path ?: ""
        // Example: blurPath "a" with path "b" gives true, with path "a" gives false, and with path
        // null gives true.
        var hasImage = !blurPath.isNullOrEmpty()
        if (path != null) {
            hasImage = hasImage && blurPath != path
        }
        if (blurHeaderAdapter.isImageAdded() != hasImage) {
            blurHeaderAdapter.setHasImage(hasImage)
        }
        val radiusAndSampling = bg.blur
        val index = if (radiusAndSampling != null) {
            // Pair equality looks for the exact radius and sampling preset; a combination that is
            // not in the list yields -1, which clears the selection.
            blurAdapter.items.indexOf(radiusAndSampling.radius to radiusAndSampling.sampling)
        } else {
            -1
        }
        blurAdapter.selectedPosition = index
    }

    companion object {
        fun newInstance(): Fragment {
            return BlurFragment()
        }
    }
}
