/*
 * Keeps the current cover path in a StateFlow and derives the filter thumbnail list from it
 * through FilterManager. setCoverPath is the only input and getFilterList the only output. The
 * Factory supplies the Application that rendering needs.
 */
package app.collage.editor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import collage.filter2.FilterManager
import com.fenvaro.photo.simple.collage.model.FilterEntity
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest

/** The collage's cover image (the picked image at index 0) and the filter thumbnails made from it. */
class FilterViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The path starts as null, so getFilterList emits nothing until setCoverPath is first called.
     * Setting an equal path again does not re-render, because a StateFlow ignores an equal value.
     */
    private val coverPath = MutableStateFlow<String?>(null)

    fun setCoverPath(path: String) {
        coverPath.value = path
    }

    /** Renders the thumbnails again whenever the cover changes. */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun getFilterList(): Flow<List<FilterEntity>> = coverPath.filterNotNull().flatMapLatest {
        // flatMapLatest cancels the previous path's rendering as soon as a new path arrives.
        FilterManager.getInstance().createFilterFlow(getApplication(), it)
    }

    /**
     * The Factory ignores modelClass and always builds a FilterViewModel.
     */
    class Factory(private val application: Application) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = FilterViewModel(application) as T
    }
}
