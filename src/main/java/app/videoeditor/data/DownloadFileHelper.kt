/*
 * Downloads one file through CoService synchronously into a temp file in the cache directory,
 * optionally checks its MD5, and only then moves it into the target directory. computeMd5 returns
 * lowercase hex padded to 32 characters, or null if hashing fails, and null never equals a
 * non-null expected hash.
 */
package app.videoeditor.data

import android.content.Context

import com.fenvaro.editor.simple.data.task.CoService

import okhttp3.ResponseBody

import app.stream.StreamUtils

import android.util.Log

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object DownloadFileHelper {

    private fun computeMd5(file: File): String? {
        return try {
            val digest = MessageDigest.getInstance("MD5")
            FileInputStream(file).use { fis ->
                val buffer = ByteArray(1024)
                var bytesRead: Int
                // BigInteger(1, ...) below treats the digest as positive, so the hex string never
                // gains a minus sign.
                while (fis.read(buffer).also { bytesRead = it } > 0) {
                    digest.update(buffer, 0, bytesRead)
                }
                // Left-pad the hex digest with zeros to 32 characters.
                String.format("%32s", BigInteger(1, digest.digest()).toString(16))
                    .replace(' ', '0')
            }
        } catch (e: NoSuchAlgorithmException) {
            Log.e("DownloadFileHelper", "Exception while getting Digest", e)
            null
        } catch (e: FileNotFoundException) {
            Log.e("DownloadFileHelper", "Exception while getting FileInputStream", e)
            null
        }
    }

    fun downloadToDir(
        context: Context,
        service: CoService,
        url: String,
        fileName: String,
        finalDir: String,
        md5: String?
    ): Boolean {
        return try {
            // execute() blocks the calling thread until the response arrives; a missing body
            // counts as failure.
            val body: ResponseBody = service.download(url).execute().body() ?: return false
            body.byteStream().use { inputStream ->
                val tempFile = File.createTempFile(fileName, null, context.cacheDir)
                val copied = FileOutputStream(tempFile).use { fos ->
                    StreamUtils.copyStream(inputStream, fos) > 0L
                }
                // A null md5 skips verification; the comparison is case-sensitive against the
                // lowercase hex from computeMd5.
                if (copied && (md5 == null || md5 == computeMd5(tempFile))) {
                    val targetDirFile = File(finalDir)
                    if (!targetDirFile.exists()) {
                        targetDirFile.mkdirs()
                    }
                    val destFile = File(finalDir, fileName)
                    tempFile.renameTo(destFile)
                    true
                } else {
                    tempFile.delete()
                    false
                }
            }
        } catch (e: IOException) {
            Log.e("DownloadFileHelper", "Exception download failed ", e)
            false
        }
    }
}
