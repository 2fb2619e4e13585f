/*
 * Receives category states and, for a loaded list, submits the categories to the pager adapter
 * with a callback that selects a tab. The callback first styles the tab layout. It then needs a
 * selected preview image: if that image's category is among the loaded ones, the pager jumps to
 * it. Otherwise it sends the view model a query for the image's category ids.
 */
package com.fenvaro.ai.images.feature.generation

import app.ui.util.applyTabStyle
import kotlinx.coroutines.flow.FlowCollector

/** Fills the category pager once categories are loaded. */
internal class CategoryStateCollector(private val activity: AiImageGeneratedActivity): FlowCollector<CategoryState> {
    private companion object {
        /** Moves the pager to the category of the previewed image, or asks the view model to locate it. */
        fun selectCategoryTab(activity: AiImageGeneratedActivity,
                              state: CategoryState) {
            val categoryTabLayout = AiImageGeneratedActivity.getBinding(activity).tabLayout
            categoryTabLayout.applyTabStyle()
            // With no selected image, only the tab styling happens.
            val image = AiImageGeneratedActivity.getPreviewAdapter(activity).getSelectedImage() ?: return
            // The cast holds because this private helper is only called from the Loaded branch.
            // With category ids [3, 7] and image category 7, the index is 1; category 9 gives -1.
            val index = (state as CategoryState.Loaded).categories.indexOfFirst { it.id == image.categoryId }
            if (index > -1) {
                AiImageGeneratedActivity.getBinding(activity).viewPager.currentItem = index
                return
            }
            AiImageGeneratedActivity.getGenerationViewModelOf(activity).handleIntent(GenerationIntent.QueryCategoryIdsByImageId(image.imageId))
        }
    }

    override suspend fun emit(p1: CategoryState) {
        handleCategoryState(p1)
    }

    suspend fun handleCategoryState(state: CategoryState) {
        // Loading and other non-loaded states leave the pager untouched.
        when (state) {
            is CategoryState.Loaded -> {
                ((AiImageGeneratedActivity.getCategoryPagerAdapter(this@CategoryStateCollector.activity)).submitCategories(
                    state.categories) {
                        // This lambda is handed to submitCategories, so tab selection runs
                        // whenever the adapter invokes it.
                        CategoryStateCollector.selectCategoryTab(this@CategoryStateCollector.activity,
                            state
                        )
                    })
            }
            else -> {}
        }
    }
}
