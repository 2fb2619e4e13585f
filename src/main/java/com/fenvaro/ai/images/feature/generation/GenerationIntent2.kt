/*
 * Defines the requests a generation screen can make: select an image by category, image, preset
 * and material ids; generate images with an optional preset and material plus points, model and
 * provider; or open a titled detail view.
 */
package com.fenvaro.ai.images.feature.generation

import com.fenvaro.ai.images.data.model.Material
import com.fenvaro.ai.images.data.model.Preset
import com.fenvaro.ai.images.data.model.Provider

sealed interface GenerationIntent2 {
    data class SelectImage(
        val categoryId: Long,
        val imageId: Long,
        val presetId: Long,
        val materialId: Long
    ): GenerationIntent2
    data class RequestGenerateImages(
        val categoryId: Long,
        val imageId: Long,
        val preset: Preset?,
        val material: Material?,
        val points: Int,
        val model: String,
        val provider: Provider
    ): GenerationIntent2

    data class NavigateToDetail(
        val categoryId: Long,
        val imageId: Long,
        val title: String
    ): GenerationIntent2
}
