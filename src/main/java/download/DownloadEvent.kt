package download

/**
 * One-shot outcome of a template download, shown once by the detail screen.
 */
sealed interface DownloadEvent {
    data class Success(val path: String) : DownloadEvent
    data class Failed(val throwable: Throwable) : DownloadEvent
}
