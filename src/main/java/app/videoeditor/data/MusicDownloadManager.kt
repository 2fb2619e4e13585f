/*
 * Both entry points go through fetch. It streams the response into a .part file beside the target
 * and only then moves it into place, so the final name never holds a partial download. download()
 * uses one shared single-thread executor, so downloads run one after another.
 */
package app.videoeditor.data

import android.os.Handler
import android.os.Looper
import app.music.download.saveTo
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Downloads a URL into dir/fileName through a ".part" file: download() on a worker thread,
 * reporting to its listener on the main thread; downloadSync() on the caller's thread.
 */
object MusicDownloadManager {
    private val client = OkHttpClient()
    private val main = Handler(Looper.getMainLooper())
    private var executor: ExecutorService? = null

    /** Starts the worker thread if it is not running. */
    @Synchronized
    fun prepare() {
        if (executor == null) executor = Executors.newSingleThreadExecutor()
    }

    fun download(url: String, dir: String, fileName: String, listener: DownloadListener) {
        prepare()
        executor!!.execute {
            try {
                val path = fetch(url, dir, fileName) { progress -> main.post { listener.onDownloadProgress(progress) } }
                main.post { listener.onDownloadSuccess(path) }
            } catch (e: IOException) {
                // Only IOExceptions are reported, always with code -1.
                main.post { listener.onDownloadFailed(-1, e.toString()) }
            }
        }
    }

    fun downloadSync(url: String, dir: String, fileName: String): Boolean = try {
        fetch(url, dir, fileName) {}
        true
    } catch (e: IOException) {
        false
    }

    private fun fetch(url: String, dir: String, fileName: String, onProgress: (Int) -> Unit): String {
        val file = File(dir, fileName)
        val part = File(file.path + ".part")
        try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP " + response.code)
                val body = response.body ?: throw IOException("empty body")
                file.parentFile?.mkdirs()
                // Progress is a percentage of the body length; 3 MB done of 12 MB gives 25. When
                // the length is unknown, no progress is reported.
                body.saveTo(part) { done, total -> if (total > 0) onProgress((done * 100 / total).toInt()) }
            }
            // An existing target is deleted first. If it cannot be deleted or the rename fails,
            // the call ends in IOException.
            if (!(file.delete() || !file.exists()) || !part.renameTo(file)) throw IOException("cannot write $file")
            return file.path
        } finally {
            // This also runs on success, but by then the rename has moved the part file, so only a
            // failed attempt's leftovers are removed.
            part.delete()
        }
    }
}
