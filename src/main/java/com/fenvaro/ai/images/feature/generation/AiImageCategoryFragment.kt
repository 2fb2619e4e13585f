/*
 * Shows the images of one category as a list and ties that list to an activity-wide
 * GenerationViewModel. The category id comes from the arguments set by newInstance, images come
 * from a fragment-scoped ImageViewModel, and taps become NavigateToDetail intents on the shared
 * model. A Highlight state from the shared model is stored in fields and applied at once, then
 * applied again by scrollToHighlight after each new list is committed. aiImageCallback must be
 * assigned before onViewCreated, which reads its resourcesUrl.
 */
package com.fenvaro.ai.images.feature.generation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.fenvaro.ai.images.core.proxy.AiImageCallback
import com.fenvaro.ai.images.data.model.Image
import ui.binding.NestedRecyclerBinding
import app.imagegen.ui.SpacingItemDecoration
import app.gallery.ImageAdapter
import imagegen.hilt.ImageGenCoreFragment
import imagegen.ImageViewModel
import kotlinx.coroutines.launch
import res.R

/**
 * 分类图片列表Fragment
 */
class AiImageCategoryFragment : ImageGenCoreFragment() {
    // 视图绑定
    private lateinit var binding: NestedRecyclerBinding
    // 图片适配器
    private lateinit var imageAdapter: ImageAdapter
    // AI图片能力
    lateinit var aiImageCallback: AiImageCallback
    // 图片页面ViewModel
    val imageViewModel: ImageViewModel by viewModels({ this })
    // 分类ViewModel
    private val categoryViewModel: GenerationViewModel by activityViewModels()
    // 分类ID
    private var categoryId = -1L
    // 闪烁Image.id
    private var highlightImageId = -1L
    // 闪烁分类ID
    private var highlightCategoryId = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If there are no arguments or no key, categoryId stays -1, and that value is passed
            // on to loadImages and to navigation as is.
            categoryId = it.getLong(ARG_CATEGORY_ID, -1L)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NestedRecyclerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val spacing = resources.getDimensionPixelOffset(R.dimen.image_item_spacing)
        val edgePadding = resources.getDimensionPixelOffset(R.dimen.image_edge_padding)
        binding.recyclerView.addItemDecoration(SpacingItemDecoration(spacing, edgePadding))

        // The adapter is rebuilt with each view, bound to this fragment's Glide request manager
        // and to the callback's resource URL; taps go to onImageClicked.
        imageAdapter = ImageAdapter(
            Glide.with(this),
            aiImageCallback.resourcesUrl
        ){ image ->
            onImageClicked(image)
        }

        binding.recyclerView.adapter = imageAdapter

        imageViewModel.loadImages(categoryId)

        observeFlows()
    }

    private fun onImageClicked(image: Image) {
        categoryViewModel.handleIntent(
            GenerationIntent2.NavigateToDetail(
                categoryId = categoryId,
                imageId = image.id,
                title = image.localizedTitle
            )
        )
    }

    private fun scrollToHighlight() {
        // Clears the selection when no highlight was recorded or when it belongs to another
        // category, e.g. highlightCategoryId 5 on the page for category 7.
        if (highlightCategoryId != categoryId || highlightCategoryId == -1L) {
            // 其他分类页面命中闪烁，则不闪烁
            imageAdapter.setSelectedPosition(-1)
        } else {
            // indexOfFirst gives -1 when the image is not in the list, so the selection is cleared
            // and no scroll happens.
            val position = imageAdapter.currentList.indexOfFirst { it.id == highlightImageId }
            imageAdapter.setSelectedPosition(position)
            if (position > -1) {
                binding.recyclerView.scrollToPosition(position)
            }
        }
    }

    private fun observeFlows() {
        viewLifecycleOwner.lifecycleScope.launch {
            imageViewModel.images
                .flowWithLifecycle(lifecycle, Lifecycle.State.CREATED)
                .collect { images ->
                    imageAdapter.submitList(images) {
                        // Runs after the diff is committed, so currentList already holds the new
                        // images; searching earlier would use the old list.
                        scrollToHighlight()
                    }
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            categoryViewModel.uiState
                .flowWithLifecycle(lifecycle, Lifecycle.State.CREATED)
                .collect { uiState ->
                    if (uiState is ImageListState.Highlight) {
                        // Recorded even for other categories, so a later list update on this page
                        // clears its selection instead of reusing an older highlight.
                        highlightCategoryId = uiState.categoryId
                        if (categoryId == uiState.categoryId) {
                            highlightImageId = uiState.imageId
                            // If the images are not loaded yet this gives -1; the stored
                            // highlightImageId lets scrollToHighlight apply the highlight once the
                            // list arrives.
                            val position = imageAdapter.currentList.indexOfFirst { it.id == uiState.imageId }
                            imageAdapter.setSelectedPosition(position)
                            if (position > -1) {
                                binding.recyclerView.scrollToPosition(position)
                            }
                        } else {
                            // 其他分类页面命中闪烁，则不闪烁
                            imageAdapter.setSelectedPosition(-1)
                        }
                    }
                }
        }
    }

    companion object {
        private const val ARG_CATEGORY_ID = "category_id"

        fun newInstance(categoryId: Long): Fragment {
            return AiImageCategoryFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_CATEGORY_ID, categoryId)
                }
            }
        }
    }

}
