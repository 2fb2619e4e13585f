package download

/**
 * Progress of one template download, as the Downloader emits it.
 */
sealed interface DownloadState {
    data object Idle : DownloadState
    data object Starting : DownloadState
    data class Progress(val percent: Int) : DownloadState
    data class Completed(val path: String) : DownloadState
    data class Failed(val throwable: Throwable) : DownloadState
}
