package sync

/** Status of the remote template sync. */
sealed interface SyncState

data object SyncIdle : SyncState

data object SyncSuccess : SyncState

data class SyncError(val message: String) : SyncState
