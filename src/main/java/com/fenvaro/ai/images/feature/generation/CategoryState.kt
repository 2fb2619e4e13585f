package com.fenvaro.ai.images.feature.generation

import com.fenvaro.ai.images.data.model.Category

/** Categories offered for the current slots: none yet, or the loaded page. */
sealed interface CategoryState {
    data object Empty : CategoryState
    data class Loaded(val categories: List<Category>) : CategoryState
}
