/*
 * Fetches a zip archive over HTTP, checks its MD5 and extracts it into a target directory,
 * reporting each stage as a Flow of DownloadState that runs on the IO dispatcher. The bytes are
 * hashed while they are written to a sibling ".zip.tmp" file. Extraction goes into a sibling
 * ".unzip.tmp" directory, which replaces the target only after every entry is written. A semaphore
 * limits concurrent transfers, and a shared map records the latest state for each id while its
 * download runs. The companion reuses the same streaming code for single files, through a blocking
 * call and a thread-based call that share one lazily created client.
 */
package download

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Semaphore
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.security.DigestOutputStream
import java.security.MessageDigest
import java.util.zip.ZipInputStream

class Downloader(
    private val client: OkHttpClient
) {
    /**
     * At most three downloads transfer at once; the rest wait after reporting DownloadState.Starting.
     */
    private val semaphore = Semaphore(3)
    /**
     * Holds the latest state for each id. It is changed only through update, so flows for
     * different ids running at once don't lose each other's writes.
     */
    private val _progress = MutableStateFlow<Map<Long, DownloadState>>(emptyMap())

    private fun removeProgress(id: Long) {
        _progress.update { it - id }
    }

    private fun putProgress(id: Long, event: DownloadState) {
        _progress.update { it + (id to event) }
    }

    /**
     * The flow is cold, so nothing starts until it is collected, and each collection repeats the
     * whole sequence.
     */
    fun download(
        id: Long,
        url: String,
        targetDir: File,
        expectedMd5: String
    ): Flow<DownloadState> = flow {
        putProgress(id, DownloadState.Starting)
        emit(DownloadState.Starting)
        // The permit is acquired before the try, so the finally block releases only a permit this
        // flow actually holds.
        semaphore.acquire()
        try {
            putProgress(id, DownloadState.Progress(0))
            emit(DownloadState.Progress(0))
            // The temporary zip sits beside the target, so a target of /data/maps gives
            // /data/maps.zip.tmp.
            val tmpZip = File(targetDir.parent, "${targetDir.name}.zip.tmp")
            // The callback suspends, so each Progress event is emitted from inside the read loop
            // on this coroutine.
            val actualMd5 = downloadAndHash(url, tmpZip) { percent ->
                val progressEvent = DownloadState.Progress(percent)
                putProgress(id, progressEvent)
                emit(progressEvent)
            }
            // Compared ignoring case because downloadAndHash returns lowercase hex.
            if (!actualMd5.equals(expectedMd5, ignoreCase = true)) {
                throw DownloadException("MD5 mismatch, expected: $expectedMd5, actual: $actualMd5")
            }
            // The zip is deleted only after extraction succeeds; on any failure the catch block
            // removes it.
            unzip(tmpZip, targetDir)
            tmpZip.delete()
            val doneEvent = DownloadState.Completed(targetDir.path)
            putProgress(id, doneEvent)
            emit(doneEvent)
        } catch (e: Exception) {
            // Remove leftover temporary files of this download
            File(targetDir.parent, "${targetDir.name}.zip.tmp").delete()
            File(targetDir.parent, "${targetDir.name}.unzip.tmp").let {
                it.deleteRecursively()
            }
            // Every exception, whether HTTP, MD5, IO or zip, ends as a Failed event rather than
            // being thrown to the collector.
            val fail = DownloadState.Failed(e)
            putProgress(id, fail)
            emit(fail)
        } finally {
            semaphore.release()
            // Runs after the final event, so the map keeps entries only for downloads still in
            // progress.
            removeProgress(id)
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Streams the body through a DigestOutputStream, so the MD5 is computed in the same pass as
     * the file write. execute() blocks, so this relies on the caller's thread or dispatcher.
     */
    private suspend fun downloadAndHash(
        url: String,
        dest: File,
        onProgress: suspend (Int) -> Unit
    ): String {
        val request = Request.Builder().url(url).build()
        val digest = MessageDigest.getInstance("MD5")

        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw DownloadException("Download failed, HTTP ${response.code}")
            }
            val body = response.body ?: throw DownloadException("Response body is null")
            // contentLength is -1 when the size is unknown, and in that case no progress is
            // reported.
            val total = body.contentLength()
            dest.parentFile?.mkdirs()

            var downloaded = 0L
            val digestStream =
                DigestOutputStream(FileOutputStream(dest), digest)
            digestStream.use { output ->
                body.byteStream().use { input ->
                    val buffer = ByteArray(8192)
                    var bytesRead: Int
                    while (input.read(buffer).also { bytesRead = it } != -1) {
                        output.write(buffer, 0, bytesRead)
                        downloaded += bytesRead
                        if (total > 0) {
                            // Multiplying before dividing keeps integer precision: 512 of 2048
                            // bytes gives 51200 / 2048 = 25. coerceIn caps bodies that are longer
                            // than declared.
                            val percent = ((downloaded * 100) / total).toInt().coerceIn(0, 100)
                            onProgress(percent)
                        }
                    }
                }
            }
        }
        // Each of the 16 digest bytes becomes two lowercase hex digits, giving 32 characters.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    /**
     * Extracts into a temporary directory first, so a failed extraction leaves an existing target
     * untouched.
     */
    private fun unzip(zipFile: File, targetDir: File) {
        val tmpDir = File(targetDir.parent, "${targetDir.name}.unzip.tmp")
        // Clears anything left from an earlier failed extraction.
        tmpDir.deleteRecursively()
        tmpDir.mkdirs()
        try {
            val zin = ZipInputStream(FileInputStream(zipFile))
            zin.use { stream ->
                generateSequence { stream.nextEntry }.forEach { entry ->
                    val outFile = File(tmpDir, entry.name)
                    // Reject entries that resolve outside the temporary directory
                    val outPath = outFile.canonicalPath
                    val tmpDirPath = tmpDir.canonicalPath
                    // An entry named "../x" resolves beside tmpDir and is rejected. The appended
                    // separator stops a sibling such as "maps.unzip.tmpx" from passing the prefix
                    // test.
                    if (outPath != tmpDirPath && !outPath.startsWith(tmpDirPath + File.separator)) {
                        throw DownloadException("Illegal zip entry: ${entry.name}")
                    }
                    if (entry.isDirectory) {
                        outFile.mkdirs()
                    } else {
                        outFile.parentFile?.mkdirs()
                        FileOutputStream(outFile).use { out ->
                            stream.copyTo(out)
                        }
                    }
                    stream.closeEntry()
                }
            }

            // The old target is removed just before the rename, which stays within the same parent
            // directory.
            targetDir.deleteRecursively()
            tmpDir.renameTo(targetDir)
        } catch (e: Exception) {
            // Removes the partial extraction, then rethrows so the flow reports Failed.
            tmpDir.deleteRecursively()
            throw e
        }
    }

    /** One-file downloads (no unzip, no MD5) to dir/name, through a temporary file beside it. */
    companion object {
        private var shared: OkHttpClient? = null

        /** Creates the shared client before the first download. */
        @Synchronized
        fun prepare(): OkHttpClient = shared ?: OkHttpClient().also { shared = it }

        /** Blocks until the file is saved; false on any failure. */
        fun downloadSync(url: String, dir: String, name: String): Boolean =
            runCatching { fetch(url, File(dir, name)) {} }.isSuccess

        /** Saves on a background thread and reports percent, then the saved path or the error. */
        fun download(url: String, dir: String, name: String, listener: DownloadListener) {
            // Each call starts a new thread, and all listener callbacks run on that thread.
            Thread {
                val file = File(dir, name)
                try {
                    fetch(url, file) { listener.onProgress(it) }
                    listener.onSuccess(file.path)
                } catch (e: Exception) {
                    // Every failure reports code -1, and a null message becomes an empty string.
                    listener.onError(-1, e.message ?: "")
                }
            }.start()
        }

        /**
         * Wraps the suspending downloader in runBlocking and discards the hash. The file is
         * written to name.tmp and renamed, so the final name appears only after a complete
         * transfer.
         */
        private fun fetch(url: String, file: File, onProgress: (Int) -> Unit) {
            val tmp = File(file.path + ".tmp")
            runBlocking { Downloader(prepare()).downloadAndHash(url, tmp) { onProgress(it) } }
            if (!tmp.renameTo(file)) throw DownloadException("Cannot save ${file.path}")
        }
    }
}
