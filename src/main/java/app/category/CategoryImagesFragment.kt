/*
 * Shows the images of one category in a two-column grid and opens a detail screen when an image is
 * tapped. The category id comes from the arguments bundle written by newInstance and is read in
 * onCreate. From there it goes both to the view model's loadImages and to the detail screen.
 * onViewCreated sets up the layout manager, the spacing decoration and the adapter before calling
 * observeUiState, because the collector writes into imageAdapter. Successful states replace the
 * adapter's list.
 */
package app.category

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.injection.AiEntryFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenvaro.ai.images.core.proxy.AiImageCallback
import com.fenvaro.ai.images.data.model.DetailEntryMode
import com.fenvaro.ai.images.data.model.Image
import com.fenvaro.ai.images.feature.detail.AiImageDetailActivity
import dagger.hilt.android.AndroidEntryPoint
import ui.binding.RecyclerListBinding
import app.gallery.ui.ImageAdapter
import javax.inject.Inject
import kotlinx.coroutines.launch
import res.Dimens

@AndroidEntryPoint
class CategoryImagesFragment : AiEntryFragment() {

    /**
     * Stays -1 when the arguments carry no id, and that value is still passed on to loading and to
     * the detail screen.
     */
    private var categoryId: Long = -1
    private lateinit var binding: RecyclerListBinding
    private lateinit var imageAdapter: ImageAdapter

    private val viewModel by viewModels<CategoryImagesViewModel>()

    @Inject
    lateinit var aiImageCallback: AiImageCallback

    companion object {
        private const val ARG_CATEGORY_ID = "category_id"

        /**
         * Keeps the id in the arguments bundle, which the framework restores when it recreates the
         * fragment; a constructor parameter would be lost.
         */
        fun newInstance(categoryId: Long): Fragment = CategoryImagesFragment().apply {
            arguments = Bundle().apply {
                putLong(ARG_CATEGORY_ID, categoryId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { it ->
            categoryId = it.getLong(ARG_CATEGORY_ID, -1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RecyclerListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val space = resources.getDimensionPixelOffset(Dimens.itemSpacing)
        // RecyclerView
        val gridLayoutManager = GridLayoutManager(requireContext(), 2, GridLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = gridLayoutManager
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                (parent.layoutManager as? GridLayoutManager)?.let { layoutManager ->
                    val childPosition = parent.getChildAdapterPosition(view)
                    val span = layoutManager.spanCount
                    val column = childPosition % span
                    // Splits the gap so the outer edges get the full space and neighbouring halves
                    // add up to one gap. With space 16 and span 2, column 0 gets left 16 and right
                    // 8, and column 1 gets left 8 and right 16, so the middle gap is also 16.
                    outRect.left = space - column * space / span
                    outRect.right = (column + 1) * space / span
                    outRect.bottom = space
                    // Only the first row gets top padding. Every row gets bottom padding, so the
                    // gaps between rows are not doubled.
                    if (childPosition < span) {
                        outRect.top = space
                    }
                }
            }
        })
        imageAdapter = ImageAdapter(Glide.with(this), aiImageCallback.resourcesUrl) { image ->
            openImageDetail(image)
        }
        binding.recyclerView.adapter = imageAdapter
        observeUiState()
    }

    private fun openImageDetail(image: Image) {
        AiImageDetailActivity.start(
            context = requireContext(),
            mode = DetailEntryMode.CategoryImage(
                categoryId = categoryId,
                imageId = image.id,
                title = image.localizedTitle,
            ),
        )
    }

    private fun observeUiState() {
        // Called before collecting, so the view model starts emitting for this category. It runs
        // again each time a new view is created.
        viewModel.loadImages(categoryId)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is tied to the view lifecycle and stops when the view is destroyed,
            // together with the binding and adapter it feeds.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Only Successful changes the grid; Loading and Failed leave the list already
                // shown in place.
                viewModel.uiState.collect{ uiState ->
                    when(uiState) {
                        is CategoryImagesUiState.Successful -> {
                            imageAdapter.submitList(uiState.list)
                        }
                        else -> Unit
                    }
                }
            }
        }
    }
}
