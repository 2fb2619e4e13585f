package app.videoeditor.data

/** Progress and outcome of one MusicDownloadManager download, on the main thread. */
interface DownloadListener {
    fun onDownloadSuccess(savePath: String)

    fun onDownloadFailed(code: Int, msg: String)

    fun onDownloadProgress(progress: Int)
}
