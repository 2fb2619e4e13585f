package app.injection

/** The AI catalogue sync's state, as SyncViewModel reports it. */
sealed interface SyncUiState {
    data object Idle : SyncUiState
    data object Success : SyncUiState
    data class Error(val message: String) : SyncUiState
}
