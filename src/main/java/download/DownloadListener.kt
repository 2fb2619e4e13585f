package download

/** Progress of one file download of [Downloader]: percent, then the saved path or an error. */
interface DownloadListener {
    fun onSuccess(savePath: String)

    fun onProgress(progress: Int)

    fun onError(code: Int, msg: String)
}
