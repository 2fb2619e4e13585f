package app.music.download

import java.io.File

/** Progress of one download of DownloadRepository; progress 100 means the file is complete. */
interface DownloadListener {
    fun onProgress(url: String, file: File, progress: Int)

    fun onError(e: Throwable)
}
