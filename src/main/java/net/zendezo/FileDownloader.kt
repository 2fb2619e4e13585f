/*
 * Downloads a URL into a file with a blocking OkHttp GET, reporting success as a Boolean rather
 * than throwing. downloadFile runs the request, makes sure the directory exists, then copies the
 * body in 2048-byte chunks. Any exception is printed and yields false, and closeQuietly releases
 * the stream and the response in finally blocks.
 */
package net.zendezo

import app.util4.Logger
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FileDownloader {

    private val client = OkHttpClient()

    private fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ioe: IOException) {
            ioe.printStackTrace()
        }
    }

    /**
     * If a plain file already occupies the path, mkdirs fails and this returns false.
     */
    fun ensureDirectory(path: String): Boolean {
        val file = File(path)
        return if (file.exists() && file.isDirectory) {
            true
        } else {
            file.mkdirs()
        }
    }

    fun downloadFile(url: String, saveFileDir: String, saveFileName: String): Boolean {
        Logger.log(
            "OKHttpFactory",
            "downloadBlock: url=$url, saveFileDir=$saveFileDir, saveFileName=$saveFileName"
        )
        val request = Request.Builder().url(url).get().build()
        var response: Response? = null
        try {
            Logger.log("OKHttpFactory", "downloadBlock: start request ")
            // execute blocks until headers arrive. The response is open from here on, so the outer
            // finally closes it even when the directory check fails.
            response = client.newCall(request).execute()
            if (!ensureDirectory(saveFileDir)) {
                Logger.log("OKHttpFactory", "downloadBlock: createDirIfNotExist failed")
                return false
            }
            Logger.log("OKHttpFactory", "downloadBlock->isSuccessful: ${response.isSuccessful}")
            Logger.log("OKHttpFactory", "downloadBlock->code: ${response.code}")
            Logger.log("OKHttpFactory", "downloadBlock->message: ${response.message}")
            Logger.log(
                "OKHttpFactory", "downloadBlock->body: ${response.body?.contentLength()}"
            )
            val body = response.body
            // A null body or a non-2xx status returns false before the file is created or
            // truncated.
            if (body == null || !response.isSuccessful) {
                return false
            }
            var fos: FileOutputStream? = null
            try {
                val file = File(saveFileDir, saveFileName)
                fos = FileOutputStream(file)
                val inputStream = body.byteStream()
                val inputByte = ByteArray(2048)
                var len: Int
                // read may fill fewer than 2048 bytes, so only len bytes are written per pass; -1
                // ends the stream.
                while ((inputStream.read(inputByte).also { len = it }) != -1) {
                    fos.write(inputByte, 0, len)
                }
                fos.flush()
                return true
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                closeQuietly(fos)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeQuietly(response)
        }
        return false
    }

}
