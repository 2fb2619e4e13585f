/*
 * Loading, failed (an empty result also counts as failed) or a loaded list of category images.
 */
package app.category

import com.fenvaro.ai.images.data.model.Image

sealed interface CategoryImagesUiState {
    data object Failed : CategoryImagesUiState
    data object Loading : CategoryImagesUiState
    data class Successful(
        val list: List<Image>,
    ) : CategoryImagesUiState
}
