/*
 * Saves a bitmap as a full-quality JPEG into the shared Pictures collection, in a subfolder when
 * one is given. It compresses to memory, inserts a MediaStore row, copies the bytes into it while
 * reporting progress, and then reports the new Uri and a file path. A failed compress or insert
 * calls onFailed and returns early.
 */
package com.fenvaro.ai.images.feature.detail

import ai.image.support.ImageLoader
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

internal suspend fun saveBitmap(
    context: Context,
    bitmap: Bitmap,
    targetDir: String?,
    onProgress: suspend (Float) -> Unit,
    onSuccess: suspend (Uri, String) -> Unit,
    onFailed: suspend (String) -> Unit,
) {
    val bmp = ImageLoader
    val byteArrayOutputStream = ByteArrayOutputStream()
    // Quality 100 is the highest setting; compress returns false when it cannot encode the bitmap.
    val isCompressed =
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
    if (!isCompressed) {
        onFailed.invoke("Compress failed.")
        return
    }
    val contentResolver = context.contentResolver
    // Android Q and later address the primary external volume; older versions use the legacy
    // collection Uri.
    val externalContentUri =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
    var targetDirPath = Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_PICTURES
    )
    val relativePath = StringBuilder(Environment.DIRECTORY_PICTURES)
    // With targetDir "Album", the relative path becomes "Pictures/Album" and the directory becomes
    // Pictures/Album; a null or empty targetDir leaves both at Pictures.
    if (!targetDir.isNullOrEmpty()) {
        relativePath.append("/${targetDir}")
        targetDirPath = File(targetDirPath, targetDir)
    }
    // The directory is created so that the path written to DATA on older versions points into an
    // existing folder.
    if (!targetDirPath.exists()) targetDirPath.mkdirs()

    val fileName = "IMG_" + System.currentTimeMillis() + ".jpeg"
    val contentValues = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            put(MediaStore.Images.Media.RELATIVE_PATH, relativePath.toString())
            // IS_PENDING 1 keeps the item hidden from other apps until it is reset to 0 after
            // writing.
            put(MediaStore.Images.Media.IS_PENDING, 1)
        } else {
            // Before Q, the row is given an absolute file path instead of a relative one.
            put(MediaStore.Images.Media.DATA, targetDirPath.path + "/" + fileName)
        }
    }
    val imageUri = contentResolver.insert(externalContentUri, contentValues)
    // insert returns null when the row cannot be created.
    if (imageUri == null) {
        onFailed.invoke("Insert to MediaStore failed.")
        return
    }
    // use closes the stream even when a write throws.
    contentResolver.openOutputStream(imageUri)?.use { os ->
        val byteArray = byteArrayOutputStream.toByteArray()
        val bis = ByteArrayInputStream(byteArray)
        // With 10000 bytes and 4096-byte chunks, progress is reported as 0.4096, 0.8192 and then
        // 1.0.
        val total = byteArray.size.toLong()
        var sum = 0L
        val buff = ByteArray(4096)

        // read returns -1 at the end of the data, which ends the loop.
        var len = bis.read(buff)
        while (len >= 0) {
            os.write(buff, 0, len)
            sum += len
            onProgress.invoke(sum.toFloat() / total)
            len = bis.read(buff)
        }
    }
    // The pending flag is cleared only after the stream is closed, so the image appears complete.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        contentValues.apply {
            clear()
            put(MediaStore.Images.Media.IS_PENDING, 0)
        }
        contentResolver.update(imageUri, contentValues, null, null)
    }
    // This path uses the legacy directory on all versions.
    val path = targetDirPath.path + "/" + fileName

    onSuccess.invoke(imageUri, path)
}
