/*
 * Pairs a category with its images for list diffing, where items match by category id.
 */
package com.fenvaro.ai.images.data.model

import androidx.recyclerview.widget.DiffUtil

data class CategoryWithImages(
    val category: Category,
    val images: List<Image>
) {
    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CategoryWithImages>() {
            override fun areItemsTheSame(oldItem: CategoryWithImages, newItem: CategoryWithImages): Boolean {
                return oldItem.category.id == newItem.category.id
            }

            override fun areContentsTheSame(oldItem: CategoryWithImages, newItem: CategoryWithImages): Boolean {
                // Data-class equality compares the category's constructor fields, not its cached
                // title, and compares the image lists through their equals.
                return oldItem == newItem
            }
        }
    }
}
