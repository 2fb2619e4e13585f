/*
 * Shows the editable placeholder layers of a collage template in a list and sends select, replace
 * and restore actions to a view model that is shared with the host activity. onViewCreated sets up
 * the click listeners, the item spacing, the adapter and its three callbacks, and the picker
 * launcher, then starts observing. List items come from combining the layout state with the
 * original placeholders, and the selected id from the view model is pushed back into the adapter.
 * A replacement goes through the image picker proxy: launcher result, then onPickerResult, then a
 * posted applyPickedImage that targets the adapter's currently selected layer.
 */
package app.collage.placeholder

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
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemPreviewBinding
import app.collage.PlaceholderLayerItem
import app.collage.di.ViewIds
import app.collage.render.dpToPx
import com.bumptech.glide.Glide
import com.fenvaro.collage.template.data.model.CollageTemplateEditablePlaceholderLayer
import com.fenvaro.collage.template.proxy.GeneratedCollageTemplateImagePickerProxy
import com.fenvaro.collage.template.proxy.ProxyUtils
import com.fenvaro.collage.template.ui.edit.EditIntent
import com.fenvaro.collage.template.ui.edit.EditViewModel
import com.fenvaro.collage.template.ui.edit.ResultState
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class CollageEditFragment : Fragment(), View.OnClickListener {
    /**
     * The factory lambda runs only if the activity has no instance yet; a missing template extra
     * yields identity -1L.
     */
    private val viewModel: EditViewModel by activityViewModels {
        val application = requireActivity().application
        val intent = requireActivity().intent
        val identity = intent.getLongExtra("arg_template_identity", -1L)
        EditViewModel.EditViewModelFactory(application, identity)
    }

    private lateinit var binding: ItemPreviewBinding
    private lateinit var replaceAdapter: PlaceholderAdapter
    private var imagePickerProxy: GeneratedCollageTemplateImagePickerProxy? = null
    private lateinit var pickerLauncher: ActivityResultLauncher<Intent>

    /**
     * actionIcon and iconView both use this listener, but only a view whose id equals
     * ViewIds.iconImage triggers back navigation; any other click is ignored.
     */
    override fun onClick(v: View) {
        if (v.id == ViewIds.iconImage) {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ItemPreviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imagePickerProxy = ProxyUtils.getAnnotationImagePickerProxy()
        binding.actionIcon.setOnClickListener(this)
        binding.iconView.setOnClickListener(this)

        binding.itemList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Computed once per decoration from 10dp, so every item uses the same gap.
            private val itemSpacing = requireContext().dpToPx(10f).toInt()
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Only the first item gets left padding and every item gets right padding, so gaps
                // never double between neighbours; with three items the offsets run left of item
                // 0, then right of items 0, 1 and 2.
                outRect.left = if (parent.getChildAdapterPosition(view) == 0) itemSpacing else 0
                outRect.right = itemSpacing
            }
        })

        val glide = Glide.with(this)
        replaceAdapter = PlaceholderAdapter(
            requestManager = glide,
            onSelect = { position -> dispatchSelect(position) },
            onReplace = { position -> launchImagePicker(position) },
            onRestore = { position -> dispatchRemove(position) },
        )
        binding.itemList.setAdapter(replaceAdapter)

        pickerLauncher = this.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onPickerResult(result)
        }

        observeLayers()
    }

    /**
     * Feeds the list from the layout state combined with the editable placeholder layers,
     * and keeps the adapter's selection in sync with the view model.
     */
    private fun observeLayers() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors run only while the view is at least STARTED and restart on return,
            // so the list and selection re-sync after the fragment comes back to the foreground.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // combine re-emits whenever either flow emits, pairing the latest value of
                    // each.
                    combine(viewModel.uiState, viewModel.originalPlaceholders) { state, editable ->
                        if (state is ResultState.Success) {
                            val layers = state.layout.layers
                            editable.map { layer ->
                                val current = layers.firstOrNull { it.id == layer.id }
                                // Requires that a layer matched by id in the layout is a
                                // CollageTemplateEditablePlaceholderLayer, otherwise the cast
                                // throws.
                                if (current != null) PlaceholderLayerItem(current as CollageTemplateEditablePlaceholderLayer, false)
                                else PlaceholderLayerItem(layer, true)
                            }
                        } else {
                            // Any state other than Success empties the list.
                            emptyList<PlaceholderLayerItem>()
                        }
                    }.collect { items ->
                        replaceAdapter.submitList(items)
                    }
                }
                launch {
                    viewModel.selectedPlaceholderId.collect { selected ->
                        replaceAdapter.selectById(selected ?: -1) { position -> binding.itemList.smoothScrollToPosition(position) }
                    }
                }
            }
        }
    }

    private fun dispatchSelect(position: Int) {
        viewModel.handleIntent(EditIntent.SelectLayer(position))
    }

    private fun launchImagePicker(position: Int) {
        // With no proxy or no picker, the tap does nothing.
        val proxy = imagePickerProxy?.collageTemplateImagePicker ?: return
        val intent = proxy.pickImageIntent(requireContext(), 1, 1, false, true)
        pickerLauncher.launch(intent)
    }

    private fun dispatchRemove(position: Int) {
        viewModel.handleIntent(EditIntent.RestorePlaceholder(position))
    }

    @Suppress("UNCHECKED_CAST")
    private fun onPickerResult(result: ActivityResult) {
        val imagePicker = imagePickerProxy?.collageTemplateImagePicker ?: return
        // A null or empty pick result is dropped without touching the view model.
        val images = imagePicker.pickImageResult(result)
        if (!images.isNullOrEmpty()) {
            // The replacement runs on a later main-thread pass; the list is cast to strings
            // without a check.
            Handler(Looper.getMainLooper()).post { applyPickedImage(images as List<String>) }
        }
    }

    /**
     * Replaces the content of the currently selected placeholder with the first picked image.
     */
    private fun applyPickedImage(images: List<String>) {
        // Without a selected layer the picked image is discarded, and only the first path is ever
        // used.
        val selected = replaceAdapter.getSelectedLayer() ?: return
        viewModel.handleIntent(
            EditIntent.ReplacePlaceholder(
                layerId = selected.id,
                newImagePath = images[0],
            )
        )
    }

    companion object {
        /**
         * canonicalName is nullable in Java, hence the nullable tag type.
         */
        val TAG: String? = CollageEditFragment::class.java.canonicalName

        fun newInstance(): Fragment = CollageEditFragment()
    }
}
