package online

import download.DownloadManager

/** Hands the online sticker lists the download manager that their items download through. */
object OnlineAdapterCallback {
    var downloadManager: DownloadManager? = null
        private set

    fun register(manager: DownloadManager) {
        downloadManager = manager
    }
}
