/*
 * Handles each new list of category ids for the selected preview image. The first id is written
 * into the preview adapter for that image, and the category pager moves to the page whose category
 * has that id. The detail view model then gets a SelectImage intent that carries the activity's
 * current preset and material ids.
 */
package com.fenvaro.ai.images.feature.generation

import kotlinx.coroutines.flow.FlowCollector

class CategoryIdCollector(
    private val activity: AiImageGeneratedActivity
) : FlowCollector<List<Long>> {

    override suspend fun emit(value: List<Long>) {
        onCategoryIds(value)
    }

    private suspend fun onCategoryIds(categoryIds: List<Long>) {
        // An empty list changes nothing, and so does having no selected image in the preview
        // adapter.
        if (categoryIds.isNotEmpty()) {
            val adapter = AiImageGeneratedActivity.getPreviewAdapter(activity)
            adapter.getSelectedImage()?.let { image ->
                val selectedCategoryId = categoryIds[0]
                adapter.updateCategory(image.imageId, image.categoryId, selectedCategoryId)
                val pagerAdapter = AiImageGeneratedActivity.getCategoryPagerAdapter(activity)
                val pos = pagerAdapter.currentList.indexOfFirst { category ->
                    category.id == selectedCategoryId
                }
                // If the id is not in the pager's current list, indexOfFirst returns -1. Then only
                // the adapter update happens: the page does not move and no SelectImage intent is
                // sent.
                if (pos > -1) {
                    AiImageGeneratedActivity.getBinding(activity).viewPager.run {
                        setCurrentItem(pos)
                    }
                    AiImageGeneratedActivity.getDetailViewModelOf(activity).handleIntent(
                        GenerationIntent2.SelectImage(
                            categoryId = selectedCategoryId,
                            imageId = image.imageId,
                            presetId = AiImageGeneratedActivity.getPresetId(activity),
                            materialId = AiImageGeneratedActivity.getMaterialId(activity)
                        )
                    )
                }
            }
        }
    }
}
