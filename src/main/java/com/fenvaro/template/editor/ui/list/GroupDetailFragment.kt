/*
 * Gives each template grid its own StateFlow that starts as Loading and is set once by fill, to
 * Success or, when the repository read throws, to Error. hot and latest are filled at construction
 * and favourites only when loadFavoriteTemplates is called. Each group flow is filled on the first
 * groupTemplates call that sees that group id.
 */
package com.fenvaro.template.editor.ui.list

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.template.editor.data.TemplateModel
import com.fenvaro.template.editor.data.TemplateRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The view model (despite its name) of the template grids: hot, latest, favourites and one per group. */
class GroupDetailFragment(application: Application) : AndroidViewModel(application) {
    private val hot = MutableStateFlow<ListUiState>(ListUiState.Loading)
    private val latest = MutableStateFlow<ListUiState>(ListUiState.Loading)
    private val favorites = MutableStateFlow<ListUiState>(ListUiState.Loading)
    /**
     * Keyed by group id; getOrPut in groupTemplates means each group's read runs once, however
     * often the map is asked for.
     */
    private val groups = HashMap<Long, MutableStateFlow<ListUiState>>()

    init {
        fill(hot) { TemplateRepository.hot(it) }
        fill(latest) { TemplateRepository.latest(it) }
    }

    fun hotTemplates(): StateFlow<ListUiState> = hot

    fun latestTemplates(): StateFlow<ListUiState> = latest

    fun favoriteTemplates(): StateFlow<ListUiState> = favorites

    fun loadFavoriteTemplates() = fill(favorites) { TemplateRepository.favorites(it) }

    /** One flow per group of the loaded catalogue, filled when first asked for. */
    fun groupTemplates(): Map<Long, StateFlow<ListUiState>> {
        TemplateRepository.groups.orEmpty().forEach { group ->
            groups.getOrPut(group.id) {
                MutableStateFlow<ListUiState>(ListUiState.Loading).also { flow ->
                    fill(flow) { TemplateRepository.ofGroup(it, group.id) }
                }
            }
        }
        return groups
    }

    /**
     * Every call starts a fresh read, so calling loadFavoriteTemplates again reloads favourites
     * and overwrites the previous state, which is not reset to Loading in between.
     */
    private fun fill(flow: MutableStateFlow<ListUiState>, load: (Application) -> List<TemplateModel>) {
        viewModelScope.launch {
            val app = getApplication<Application>()
            flow.value = withContext(Dispatchers.IO) {
                runCatching { ListUiState.Success(load(app)) }.getOrDefault(ListUiState.Error)
            }
        }
    }
}
