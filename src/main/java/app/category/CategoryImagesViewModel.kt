/*
 * Turns the repository's image stream for one category into screen states exposed through uiState,
 * which starts as Loading. Calling loadImages starts a collection in viewModelScope. That
 * collection maps every emitted list to Successful when it is non-empty and to Failed when it is
 * empty.
 */
package app.category

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import ai.images.repository.AiImageRepository2

@HiltViewModel
class CategoryImagesViewModel @Inject constructor(
    private val preferenceRepository: AiImageRepository2,
) : ViewModel() {

    private val imagesState = MutableStateFlow<CategoryImagesUiState>(CategoryImagesUiState.Loading)
    private val imagesStateFlow: StateFlow<CategoryImagesUiState> = imagesState

    private val _uiState = MutableStateFlow<CategoryImagesUiState>(CategoryImagesUiState.Loading)
    val uiState: StateFlow<CategoryImagesUiState> = _uiState

    val imagesFlow = preferenceRepository.observeCategories()

    fun loadImages(categoryId: Long) {
        viewModelScope.launch {
            // The collection lasts as long as viewModelScope. StateFlow skips a value equal to the
            // current one, so a repeated identical list causes no new emission.
            preferenceRepository.observeImages(categoryId).collect { images ->
                _uiState.emit(
                    value = if (images.isNotEmpty()) CategoryImagesUiState.Successful(images)
                    else CategoryImagesUiState.Failed
                )
            }
        }
    }

}
