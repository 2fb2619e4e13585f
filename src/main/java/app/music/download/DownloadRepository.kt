package app.music.download

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.music.playback.AnalyticsHelper
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody

/** The download manager of the selector is this repository. */
typealias DownloadManager = DownloadRepository

/**
 * Downloads music and effect files by URL into the app's cache ("music_download"), one file per
 * URL, and reports progress to the listeners registered for that URL on the main thread.
 */
class DownloadRepository private constructor(context: Context) {
    private val dir = File(context.cacheDir, "music_download").apply { mkdirs() }
    private val client = OkHttpClient()
    private val main = Handler(Looper.getMainLooper())
    private val calls = ConcurrentHashMap<String, Call>()
    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<DownloadListener>>()

    /** The cache file of a URL: its hash plus its last path segment. */
    fun getFile(url: String): File =
        File(dir, Integer.toHexString(url.hashCode()) + "_" + url.substringAfterLast('/'))

    fun getLocalPath(url: String): String? = getFile(url).path

    fun isCached(url: String): Boolean = getFile(url).let { it.isFile && it.length() > 0 }

    fun isInProgress(url: String): Boolean = calls.containsKey(url)

    fun isDownloading(url: String): Boolean = isInProgress(url)

    /** Registers the listener; a URL that is neither cached nor downloading starts downloading. */
    fun addListener(url: String, listener: DownloadListener) {
        listeners.getOrPut(url) { CopyOnWriteArrayList() }.addIfAbsent(listener)
        if (!isCached(url) && !isInProgress(url)) start(url)
    }

    fun removeListener(url: String, listener: DownloadListener) {
        listeners[url]?.remove(listener)
    }

    /** Removes the listener from every URL it was registered for. */
    fun removeListener(listener: DownloadListener) {
        listeners.values.forEach { it.remove(listener) }
    }

    /** Starts the download again if it is no longer running. */
    fun resumeDownload(url: String) {
        if (!isInProgress(url) && !isCached(url)) start(url)
    }

    fun cancel(url: String) {
        calls.remove(url)?.cancel()
    }

    private fun start(url: String) {
        val call = client.newCall(Request.Builder().url(url).build())
        calls[url] = call
        Thread {
            val file = getFile(url)
            val part = File(file.path + ".part")
            try {
                call.execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP " + response.code)
                    val body = response.body ?: throw IOException("empty body")
                    var last = -1
                    body.saveTo(part) { done, total ->
                        val progress = if (total > 0) (done * 99 / total).toInt() else 0
                        if (progress != last) {
                            last = progress
                            post(url) { it.onProgress(url, file, progress) }
                        }
                    }
                }
                if (!part.renameTo(file)) throw IOException("cannot write " + file)
                calls.remove(url)
                main.post { AnalyticsHelper.onDownloaded(file.path) }
                post(url) { it.onProgress(url, file, 100) }
            } catch (e: Exception) {
                if (calls.remove(url, call) || !calls.containsKey(url)) {
                    part.delete()
                    post(url) { it.onError(e) }
                }
            }
        }.start()
    }

    private fun post(url: String, action: (DownloadListener) -> Unit) {
        main.post { listeners[url]?.forEach(action) }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: DownloadRepository? = null

        fun getInstance(context: Context?): DownloadRepository =
            instance ?: synchronized(this) {
                instance ?: DownloadRepository(context!!.applicationContext).also { instance = it }
            }
    }
}

/** Writes the body into file, calling onBytes(bytes so far, content length or -1) after each chunk. */
fun ResponseBody.saveTo(file: File, onBytes: (Long, Long) -> Unit) {
    val total = contentLength()
    var done = 0L
    byteStream().use { input ->
        file.outputStream().use { output ->
            val buffer = ByteArray(8192)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                output.write(buffer, 0, n)
                done += n
                onBytes(done, total)
            }
        }
    }
}
