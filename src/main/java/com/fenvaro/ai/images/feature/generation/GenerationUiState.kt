/*
 * Holds the generation screen state, which starts with empty categories, no preset selected and no
 * category ids.
 */
package com.fenvaro.ai.images.feature.generation

data class GenerationUiState(
    val categories: CategoryState = CategoryState.Empty,
    val preset: PresetSelection = PresetSelection.None,
    val latestCategoryIdsForImage: List<Long> = emptyList()
)
