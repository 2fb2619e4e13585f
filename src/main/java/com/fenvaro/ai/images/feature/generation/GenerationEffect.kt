/*
 * Declares the one-off actions the generation screen can request: start a generation with its
 * preset, material, point cost, model and provider, or open a detail view.
 */
package com.fenvaro.ai.images.feature.generation

import com.fenvaro.ai.images.data.model.Material
import com.fenvaro.ai.images.data.model.Preset
import com.fenvaro.ai.images.data.model.Provider

sealed interface GenerationEffect {
    /**
     * Preset and material are both nullable, so a request may carry neither.
     */
    data class GenerateImages(
        val categoryId: Long,
        val imageId: Long,
        val preset: Preset?,
        val material: Material?,
        val points: Int,
        val model:String,
        val provider: Provider
    ) : GenerationEffect

    data class NavigateToDetail(
        val categoryId: Long,
        val imageId: Long,
        val title: String,
    ) : GenerationEffect

}
