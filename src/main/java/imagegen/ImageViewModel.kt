/*
 * Publishes the images of the most recently chosen category; loadImages switches which category
 * the images flow observes.
 */
package imagegen

import ai.images.repository.AiImageRepository2
import androidx.lifecycle.ViewModel
import com.fenvaro.ai.images.data.model.Image
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest

/** The images of one category of the catalogue, for AiImageCategoryFragment's grid. */
class ImageViewModel(private val repository: AiImageRepository2) : ViewModel() {
    private val categoryId = MutableStateFlow<Long?>(null)

    /**
     * Nothing is emitted until a category is set; a new category cancels the observation of the
     * previous one.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val images: Flow<List<Image>> = categoryId.filterNotNull().flatMapLatest { repository.observeImages(it) }

    fun loadImages(categoryId: Long) {
        // StateFlow ignores an equal value, so loading the same id again does not restart the
        // observation.
        this.categoryId.value = categoryId
    }
}
