/*
 * Copies one packaged asset into a file on disk, creating the target directory first. copyStream
 * moves the bytes in 1 KB chunks until read returns -1, and an existing file with the same name is
 * overwritten.
 */
package app.videoeditor.data

import android.content.res.AssetManager

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

object AssetCopier {

    fun copyAsset(assetManager: AssetManager, assetFileName: String, targetDir: String, targetFileName: String) {
        val destFolderFile = File(targetDir)
        if (!destFolderFile.exists()) {
            destFolderFile.mkdirs()
        }
        val destFile = File(destFolderFile, targetFileName)
        val inputStream = assetManager.open(assetFileName)
        val outputStream = FileOutputStream(destFile)
        try {
            copyStream(inputStream, outputStream)
        } finally {
            inputStream.close()
            outputStream.close()
        }
    }

    private fun copyStream(inputStream: InputStream, outputStream: OutputStream) {
        val buffer = ByteArray(1024)
        var bytesRead: Int
        while (true) {
            bytesRead = inputStream.read(buffer)
            if (bytesRead == -1) break
            outputStream.write(buffer, 0, bytesRead)
        }
    }
}
