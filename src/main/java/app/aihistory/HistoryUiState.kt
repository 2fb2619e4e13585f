package app.aihistory

/** The history list's state: idle, or whether a task of the list is still generating. */
sealed interface HistoryUiState {
    data object Idle : HistoryUiState
    data class Loading(val hasPendingTask: Boolean) : HistoryUiState
}
