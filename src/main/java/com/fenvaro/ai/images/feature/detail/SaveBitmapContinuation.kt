/*
 * Downloads the image at url with Glide, re-encodes it in memory as JPEG at quality 100, and
 * publishes it to the shared Pictures collection, optionally in a subfolder. A MediaStore row is
 * inserted first, the bytes are streamed into it in 4096-byte chunks while onProgress reports the
 * fraction written, and onSaved then receives the content URI and a filesystem path. On Q and
 * later the row stays pending until writing ends. Every failure is reported through onError, and a
 * row inserted before an exception is deleted.
 */
package com.fenvaro.ai.images.feature.detail

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import com.bumptech.glide.Glide
import ai.image.support.ImageLoader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

internal suspend fun saveBitmap(
    url: String,
    onError: suspend (String) -> Unit,
    context: Context,
    folderName: String,
    onProgress: suspend (Float) -> Unit,
    onSaved: suspend (uri: Uri, path: String) -> Unit,
) {
    if (url.isEmpty()) {
        onError("url is empty")
        return
    }
    var pendingUri: Uri? = null
    try {
        // submit().get() blocks the calling thread until Glide finishes; load failures surface as
        // exceptions handled by the catch below.
        val bitmap = Glide.with(context).asBitmap().load(url).submit().get()
        val imageLoader = ImageLoader
        val outputStream = ByteArrayOutputStream()
        val compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        if (!compress) {
            onError("Compress failed.")
            return
        }
        val contentResolver = context.contentResolver
        val sUriExternal: Uri
        sUriExternal = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        var parentFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val relativeLocation = StringBuilder(Environment.DIRECTORY_PICTURES)
        // With folderName "Art", the relative path becomes "Pictures/Art" and parentFile becomes
        // the Art directory inside public Pictures.
        if (!TextUtils.isEmpty(folderName)) {
            relativeLocation.append("/").append(folderName)
            parentFile = File(parentFile, folderName)
        }
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
        val saveTime = System.currentTimeMillis()
        // The name comes from the current millisecond clock, so a saveTime of 123 gives
        // IMG_123.jpeg.
        val fileName = "IMG_$saveTime.jpeg"
        val values = ContentValues()
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName)
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, relativeLocation.toString())
            // IS_PENDING 1 hides the entry from other apps until it is cleared after the copy.
            values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1)
        } else {
            // Before Q there is no RELATIVE_PATH, so the absolute file path goes into the DATA
            // column.
            values.put(MediaStore.Images.ImageColumns.DATA, parentFile.path + "/" + fileName)
        }
        val insertUri = contentResolver.insert(sUriExternal, values)
        if (insertUri != null) {
            // Recording the URI lets the catch block remove a half-written row.
            pendingUri = insertUri
            val insertOutputStream = contentResolver.openOutputStream(insertUri)
            if (insertOutputStream != null) {
                val bytes = outputStream.toByteArray()
                val stream = ByteArrayInputStream(bytes)
                var current: Long = 0
                val total: Long = bytes.size.toLong()
                val buf = ByteArray(4096)
                var ret = stream.read(buf)
                // Copy the JPEG bytes into the MediaStore entry, reporting progress per chunk
                insertOutputStream.use {
                    while (ret >= 0) {
                        it.write(buf, 0, ret)
                        current += ret.toLong()
                        // For 10000 bytes, the chunks report 0.4096, 0.8192, then 1.0.
                        val per = current.toFloat() / total.toFloat()
                        onProgress(per)
                        ret = stream.read(buf)
                    }
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.clear()
                values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0)
                contentResolver.update(insertUri, values, null, null)
            }
            val path = parentFile.path + "/" + fileName
            // Cleared before onSaved, so an exception thrown by the callback does not delete the
            // finished image.
            pendingUri = null
            onSaved(insertUri, path)
        } else {
            onError("Insert to MediaStore failed.")
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // runCatching keeps a failing delete from replacing the original error.
        pendingUri?.let { uri -> runCatching { context.contentResolver.delete(uri, null, null) } }
        onError(e.message.orEmpty())
    }
}
