package com.fenvaro.template.editor.ui.list

import com.fenvaro.template.editor.data.GroupData
import com.fenvaro.template.editor.data.TemplateModel

/** The template groups (tabs) of the list screen. */
sealed interface GroupUiState {
    data object Loading : GroupUiState
    data class Success(val groups: List<GroupData>) : GroupUiState
}

/** One template grid of the list screen; Empty is a success with no templates. */
sealed interface ListUiState {
    data object Loading : ListUiState
    data class Success(val items: List<TemplateModel>) : ListUiState
    data object Error : ListUiState

    companion object {
        val Empty: ListUiState = Success(emptyList())
    }
}

/** The templates paged on the detail screen. */
sealed interface UiState {
    data object Loading : UiState
    data class Success(val items: List<TemplateModel>) : UiState
    data object Empty : UiState
}

/** The detail screen's catalogue is loaded: the page to show may be opened. */
sealed interface ListEvent {
    data object Open : ListEvent
}

/** The template download behind the detail screen's progress dialog. */
sealed interface DialogEvent {
    data object Cancelled : DialogEvent
    data object Finished : DialogEvent
    data object Failed : DialogEvent
}
