/*
 * Downloads the image at the preview's URL through Glide as a bitmap, re-encodes it in memory as a
 * quality-100 JPEG and writes it as a new MediaStore image under Pictures/AI Photo. On Q and later
 * the entry is inserted as pending and then released once the bytes are written; on older versions
 * an absolute DATA path is set instead. The activity's picker view model receives progress and the
 * final result. If an exception occurs, any entry that was inserted but not finished is deleted. A
 * toast then reports the saved path or the failure, and only the failure path calls finishExport.
 */
package com.fenvaro.ai.images.feature.generation

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.content.ContentValues
import android.widget.Toast
import app.res.ResourceIdsH
import com.bumptech.glide.Glide
import com.fenvaro.ai.images.data.model.DetailPreviewImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DownloadAndSaveImage(
    private val image: DetailPreviewImage,
    private val activity: AiImageGeneratedActivity
) {

    suspend fun execute() {
        val imageUrl = image.imageUrl
        // Glide's submit().get() blocks, as do the content resolver calls, so the whole save runs
        // on the IO dispatcher.
        withContext(Dispatchers.IO) {
            // The labelled run yields the saved path on success or null on any early exit or
            // exception; return@save leaves only this block, so the toast branch below still runs.
            val savedFilePath = run save@{
                // Holds the URI of a row that has been inserted but not finalised, so the catch
                // block knows what to delete.
                var pendingUri: Uri? = null
                try {
                    // An empty URL ends in the failure toast without any network or MediaStore
                    // work.
                    if (imageUrl.isEmpty()) return@save null
                    val context: Context = activity
                    val futureBitmap: Bitmap = Glide.with(context)
                        .asBitmap()
                        .load(imageUrl)
                        .submit()
                        .get()


                    val outputStream = ByteArrayOutputStream()
                    val compressed = futureBitmap.compress(
                        Bitmap.CompressFormat.JPEG,
                        100,
                        outputStream
                    )
                    // Nothing has been inserted yet at this point, so a failed encode needs no
                    // cleanup.
                    if (!compressed) return@save null

                    val mContentResolver = activity.contentResolver

                    val relativeLocation = Environment.DIRECTORY_PICTURES
                    // VOLUME_EXTERNAL_PRIMARY is only available from Q; older versions fall back
                    // to the deprecated external content URI.
                    val contentDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    } else {
                        @Suppress("DEPRECATION")
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    }

                    val root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    var directory = root
                    // Builds the relative path "Pictures/AI Photo" for MediaStore, while directory
                    // becomes the matching absolute folder used for DATA and savedPath.
                    val stringBuilder = StringBuilder(relativeLocation)
                    val directoryName = "AI Photo"
                    if (!TextUtils.isEmpty(directoryName)) {
                        stringBuilder.append("/").append(directoryName)
                        directory = File(root, directoryName)
                    }
                    if (!directory.exists()) directory.mkdirs()
                    val fileName = "IMG_${System.currentTimeMillis()}.jpeg"
                    val mediaType = "image/jpeg"
                    val values = ContentValues().apply {
                        put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                        put(MediaStore.MediaColumns.MIME_TYPE, mediaType)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            put(MediaStore.MediaColumns.RELATIVE_PATH, stringBuilder.toString())
                            // IS_PENDING = 1 keeps the entry hidden from other apps until it is
                            // cleared after the copy.
                            put(MediaStore.MediaColumns.IS_PENDING, 1)
                        } else {
                            // Before Q, MediaStore takes the absolute file path, which is why the
                            // folder was created with mkdirs above.
                            put(MediaStore.MediaColumns.DATA, "${directory.path}/$fileName")
                        }
                    }
                    // A null insert leaves no row behind, so returning null needs no cleanup.
                    val insertUri = mContentResolver.insert(contentDir, values) ?: return@save null
                    pendingUri = insertUri

                    // This absolute path is used for the toast and showResult on every version,
                    // even though on Q and later MediaStore places the file from RELATIVE_PATH.
                    val savedPath = "${directory.path}/$fileName"
                    // Copies the compressed bytes into the new entry in 4 KB chunks, reporting progress
                    mContentResolver.openOutputStream(insertUri)?.use { out ->
                        val bytes = outputStream.toByteArray()
                        val input = ByteArrayInputStream(bytes)
                        val total = bytes.size.toLong()
                        val buffer = ByteArray(4096)
                        var read = input.read(buffer)
                        var written = 0L
                        while (read >= 0) {
                            out.write(buffer, 0, read)
                            written += read.toLong()
                            // For a 10000-byte JPEG, progress goes 4096/10000 = 0.41, then 0.82,
                            // then 1.0; the next read returns -1 and ends the loop.
                            AiImageGeneratedActivity.getPickerViewModelOf(activity).updateProgress(written.toFloat() / total)
                            read = input.read(buffer)
                        }
                    }

                    val lastContentResolver = mContentResolver
                    val lastUri = insertUri
                    // values is cleared first, so the update changes only IS_PENDING and publishes
                    // the entry.
                    val finalUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.clear()
                        values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                        lastContentResolver.update(lastUri, values, null, null)
                        lastUri
                    } else {
                        lastUri
                    }

                    // Cleared before showResult so that an exception after this point cannot
                    // delete a completed image.
                    pendingUri = null
                    with(activity) {
                        AiImageGeneratedActivity.getPickerViewModelOf(activity).showResult(savedPath, finalUri, mediaType)
                    }
                    savedPath
                } catch (e: Exception) {
                    e.printStackTrace()
                    e.message
                    // runCatching keeps a failing delete from escaping the catch block, which then
                    // returns null.
                    pendingUri?.let { uri ->
                        runCatching { activity.contentResolver.delete(uri, null, null) }
                    }
                    null
                }
            }

            if (savedFilePath != null) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        activity, activity.getString(
                            ResourceIdsH.savedToPath,
                            savedFilePath
                        ), Toast.LENGTH_LONG
                    ).show()
                }
            } else {
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        activity,
                        ResourceIdsH.saveFailed, Toast.LENGTH_SHORT
                    ).show()
                }
                // Runs after the Main-thread toast has returned, back on the IO dispatcher.
                AiImageGeneratedActivity.getPickerViewModelOf(activity).finishExport()
            }
        }
    }
}
