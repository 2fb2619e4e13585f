/*
 * loadGroups reads the catalogue on the IO dispatcher, keeps its templates grouped by group id and
 * then publishes the repository's group list. selectTemplate walks those groups in order and
 * publishes the first group holding the id, with the template's index in it. Before loadGroups has
 * finished, byGroup is empty and selectTemplate selects nothing.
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

/** The list screen's groups and the group page holding a template asked for by id. */
class TemplateListViewModel(application: Application) : AndroidViewModel(application) {

    /** position: the group's index among the groups; scrollPosition: the template's index in it. */
    data class Selection(val position: Int, val templateId: Long, val scrollPosition: Int)

    val groupsState: StateFlow<GroupUiState> = MutableStateFlow<GroupUiState>(GroupUiState.Loading)
    val selectionState: StateFlow<Selection> = MutableStateFlow(Selection(-1, -1L, -1))
    private var byGroup: Map<Long, List<TemplateModel>> = emptyMap()

    fun templatesByGroup(): Map<Long, List<TemplateModel>> = byGroup

    fun loadGroups() {
        viewModelScope.launch {
            val app = getApplication<Application>()
            val loaded = withContext(Dispatchers.IO) {
                runCatching { TemplateRepository.templates(app) }.getOrNull()
            } ?: return@launch
            // byGroup is set before groupsState, so a collector reacting to Success already finds
            // templatesByGroup filled.
            byGroup = loaded.groupBy { it.groupId }
            (groupsState as MutableStateFlow).value = GroupUiState.Success(TemplateRepository.groups.orEmpty())
        }
    }

    fun selectTemplate(id: Long) {
        val groups = TemplateRepository.groups ?: return
        groups.forEachIndexed { position, group ->
            val index = byGroup[group.id].orEmpty().indexOfFirst { it.id == id }
            if (index != -1) {
                (selectionState as MutableStateFlow).value = Selection(position, id, index)
                return
            }
        }
    }
}
