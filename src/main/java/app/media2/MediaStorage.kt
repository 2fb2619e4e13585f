/*
 * Saves images and videos into the device's shared media collection and reports where each one
 * ended up. Below API 29 it writes or copies a real file under a public directory, then registers
 * that absolute path with MediaStore. On API 29 and above it inserts a pending MediaStore row,
 * streams the bytes into it, clears the pending flag and reads back the stored path. The public
 * entry points build timestamped ContentValues, choose the scoped or legacy helper by SDK level,
 * and yield a Pair of content Uri and filesystem path, with both null on most failures.
 * saveBitmap, saveCachedFile and saveBitmapToUri work on a new IO coroutine and report through a
 * callback, while saveVideoFromCache blocks its caller.
 */
package app.media2

import android.content.ContentResolver
import android.content.ContentValues
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Handles all file I/O and MediaStore insertion for images and videos.
 * Supports both legacy (API < 29) and scoped storage (API >= 29) paths.
 */
object MediaStorage {

    /**
     * Evaluated once when the object is first used; the public methods re-read SDK_INT themselves,
     * so both checks split at the same API 29 boundary.
     */
    private val isScopedStorage: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /**
     * On scoped storage this is a relative name meant for RELATIVE_PATH; on older releases it is
     * an absolute path, so generateFilePath can create files directly.
     */
    @Suppress("DEPRECATION")
    private val dcimDir: String = if (isScopedStorage) {
        "DCIM"
    } else {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
    }

    @Suppress("DEPRECATION")
    private val picturesDir: String = if (isScopedStorage) {
        "Pictures"
    } else {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
    }

    /**
     * Resolves to "DCIM/Camera" on API 29 and above, or the absolute public DCIM path plus
     * "/Camera" below it.
     */
    private val cameraDir: String = "$dcimDir/Camera"

    /**
     * Saves a bitmap to MediaStore on an IO thread.
     */
    fun saveBitmap(resolver: ContentResolver, image: Bitmap, mode: Int, callback: (Pair<Uri?, String?>) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            // The scaled bitmap, not the input, is what gets written, and its size is what WIDTH
            // and HEIGHT record.
            val scaleImage = GenerateViewModel.scaleBitmap(image, mode)

            val time = System.currentTimeMillis()
            // The title has one-second resolution, so two saves in the same second share it; only
            // the legacy bitmap path adds numeric suffixes to keep files apart.
            val suffix = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(time)
            val title = "IMG_$suffix"

            val values = ContentValues(8)
            values.put(MediaStore.Images.Media.TITLE, title)
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "$title.jpg")
            values.put(MediaStore.Images.Media.DATE_TAKEN, time)
            // DATE_TAKEN is in milliseconds but DATE_MODIFIED in seconds, e.g. 12345 ms becomes
            // 12.
            values.put(MediaStore.Images.Media.DATE_MODIFIED, time / 1000)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            values.put(MediaStore.Images.Media.WIDTH, scaleImage.width)
            values.put(MediaStore.Images.Media.HEIGHT, scaleImage.height)

            val imageOut = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                insertBitmapScoped(resolver, scaleImage, values, imageOut)
            } else {
                insertBitmapLegacy(resolver, scaleImage, values, title, imageOut)
            }

            // Only the callback is switched to the main thread; all storage work above stays on
            // IO.
            withContext(Dispatchers.Main) {
                callback.invoke(result)
            }
        }
    }

    /**
     * Saves a cached image file to MediaStore on an IO thread.
     */
    fun saveCachedFile(resolver: ContentResolver, imageCachePath: String, needRename: Boolean, callback: (Pair<Uri?, String?>) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val file = File(imageCachePath)
            // A missing or empty cache file yields (null, null) without touching MediaStore.
            val result: Pair<Uri?, String?> = if (file.exists() && file.length() != 0L) {
                val time = System.currentTimeMillis()
                val title = "IMG_" + SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(time)

                val values = ContentValues()
                values.put(MediaStore.Images.Media.TITLE, title)
                values.put(MediaStore.Images.Media.DISPLAY_NAME, "$title.jpg")
                values.put(MediaStore.Images.Media.DATE_TAKEN, time)
                values.put(MediaStore.Images.Media.DATE_MODIFIED, time / 1000)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                // Size of the cache file; the legacy helper overwrites it with the size of the
                // copy it makes.
                values.put(MediaStore.Images.Media.SIZE, file.length())

                // needRename routes the copy into the camera folder; otherwise it goes to the
                // pictures folder.
                val path = if (needRename) cameraDir else picturesDir
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    insertImageFileScoped(resolver, file, values, path)
                } else {
                    insertImageFileLegacy(resolver, file, values, title, path)
                }
            } else {
                Pair(null, null)
            }

            withContext(Dispatchers.Main) {
                callback.invoke(result)
            }
        }
    }

    /**
     * Saves a video from cache to MediaStore on the calling thread.
     */
    fun saveVideoFromCache(resolver: ContentResolver, videoCacheFile: File): Pair<Uri?, String?> {
        // A file that does not exist also reports length 0, so it is rejected here too.
        if (videoCacheFile.length() == 0L) return Pair(null, null)

        // Unreadable or missing duration metadata aborts the save; clips under one second are
        // rejected, e.g. 999 ms fails and 1000 ms passes.
        val durationMs = getVideoDurationMs(videoCacheFile) ?: return Pair(null, null)
        if (durationMs < 1000L) return Pair(null, null)

        val time = System.currentTimeMillis()
        val title = "VIDEO_" + SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(time)

        val values = ContentValues()
        values.put(MediaStore.Video.Media.TITLE, title)
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "$title.mp4")
        values.put(MediaStore.Video.Media.DATE_TAKEN, time)
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time / 1000)
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")

        // The measured duration is only written on the scoped path; the legacy path leaves
        // DURATION unset.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            insertVideoFileScoped(resolver, videoCacheFile, values, durationMs)
        } else {
            insertVideoFileLegacy(resolver, videoCacheFile, values, title)
        }
    }

    /**
     * Saves a bitmap to an existing Uri.
     */
    fun saveBitmapToUri(resolver: ContentResolver, imageUri: Uri, image: Bitmap, callback: (Uri) -> Unit) {
        // Unlike the other async saves, the callback here is invoked on the IO thread, not on
        // Main.
        CoroutineScope(Dispatchers.IO).launch {
            val values = ContentValues(1)
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Marks the existing item pending so it stays hidden while its bytes are
                    // replaced.
                    values.put(MediaStore.Images.Media.IS_PENDING, 1)
                    resolver.update(imageUri, values, null, null)
                }

                // If no stream is returned, nothing is written, no exception is raised, and
                // control still reaches the update below.
                resolver.openOutputStream(imageUri)?.use { stream ->
                    image.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    stream.flush()
                }
            } catch (e: Exception) {
                // On failure only the pending flag is cleared; DATE_MODIFIED is left unchanged,
                // and the callback still receives the same Uri, so callers get no failure signal.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.Images.Media.IS_PENDING, 0)
                    try { resolver.update(imageUri, values, null, null) } catch (e2: Exception) {}
                }
                callback.invoke(imageUri)
                return@launch
            }

            // The same values object is reused: on API 29+ it now carries IS_PENDING 0 plus
            // DATE_MODIFIED, below that only DATE_MODIFIED.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.Images.Media.IS_PENDING, 0)
                }
                values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000)
                resolver.update(imageUri, values, null, null)
            } catch (e: Exception) {
                // ignore
            }

            callback.invoke(imageUri)
        }
    }

    // ==================== Private helpers ====================

    private fun copyFile(src: File, dst: File) {
        // Truncates and overwrites dst if it already exists.
        src.inputStream().use { input ->
            dst.outputStream().use { output ->
                input.copyTo(output)
            }
        }
    }

    /**
     * A null output stream copies nothing and returns normally, so the scoped callers still clear
     * the pending flag and report success.
     */
    private fun copyFileToUri(resolver: ContentResolver, uri: Uri, file: File) {
        resolver.openOutputStream(uri)?.use { output ->
            file.inputStream().use { input ->
                input.copyTo(output)
            }
        }
    }

    /**
     * The outer try covers construction of the retriever; the inner finally releases it after
     * success and failure alike. A missing or non-numeric duration value yields null.
     */
    private fun getVideoDurationMs(file: File): Long? {
        return try {
            val metadata = MediaMetadataRetriever()
            try {
                metadata.setDataSource(file.path)
                metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()
            } catch (e: Exception) {
                null
            } finally {
                metadata.release()
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A null directory falls back to cameraDir. Only absolute directories (the legacy case) make
     * sense here, since the path is used with File. Example: dir ".../Camera" and name "IMG_x"
     * give ".../Camera/IMG_x.jpg"; null comes back only when the directory is absent and cannot be
     * created.
     */
    private fun generateFilePath(directory: String?, fileName: String, isImage: Boolean = true): String? {
        val dir = directory ?: cameraDir
        val dirFile = File(dir)
        if (!dirFile.exists() && !dirFile.mkdirs()) {
            Log.e("MediaStorage", "generateFilepath mkdirs($dir): fail")
            return null
        }
        return if (isImage) "$dir/$fileName.jpg" else "$dir/$fileName.mp4"
    }

    private fun insertImageFileLegacy(
        resolver: ContentResolver, file: File, values: ContentValues,
        title: String, directory: String?
    ): Pair<Uri?, String?> {
        val path = generateFilePath(directory, title) ?: return Pair(null, null)
        val destFile = File(path)
        return try {
            copyFile(file, destFile)
            // DATA registers the already-copied file by its absolute path; if insert returns null
            // the result is (null, path).
            values.put(MediaStore.Images.Media.DATA, path)
            values.put(MediaStore.Images.Media.SIZE, destFile.length())
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            Pair(uri, path)
        } catch (e: Exception) {
            Pair(null, null)
        }
    }

    private fun insertImageFileScoped(
        resolver: ContentResolver, file: File, values: ContentValues, relativePath: String
    ): Pair<Uri?, String?> {
        // The row is inserted as pending, filled, and then un-pended; any exception after the
        // insert deletes the row so no half-written pending entry remains.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)
        values.put(MediaStore.Images.Media.IS_PENDING, 1)
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return Pair(null, null)
        return try {
            copyFileToUri(resolver, uri, file)
            val updateValues = ContentValues()
            updateValues.put(MediaStore.Images.Media.SIZE, file.length())
            updateValues.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(uri, updateValues, null, null)
            // The path is read back from the DATA column and can be null if the query yields no
            // row.
            Pair(uri, queryDataPath(resolver, uri))
        } catch (e: Exception) {
            try { resolver.delete(uri, null, null) } catch (e2: Exception) {}
            Pair(null, null)
        }
    }

    private fun insertVideoFileLegacy(
        resolver: ContentResolver, file: File, values: ContentValues, title: String
    ): Pair<Uri?, String?> {
        // Videos always go to the camera folder, regardless of caller.
        val path = generateFilePath(cameraDir, title, false) ?: return Pair(null, null)
        val destFile = File(path)
        return try {
            copyFile(file, destFile)
            values.put(MediaStore.Video.Media.DATA, path)
            values.put(MediaStore.Video.Media.SIZE, destFile.length())
            val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
            Pair(uri, path)
        } catch (e: Exception) {
            Pair(null, null)
        }
    }

    private fun insertVideoFileScoped(
        resolver: ContentResolver, file: File, values: ContentValues, durationMs: Long
    ): Pair<Uri?, String?> {
        values.put(MediaStore.Video.Media.RELATIVE_PATH, cameraDir)
        values.put(MediaStore.Video.Media.IS_PENDING, 1)
        val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: return Pair(null, null)
        return try {
            copyFileToUri(resolver, uri, file)
            val updateValues = ContentValues()
            updateValues.put(MediaStore.Video.Media.SIZE, file.length())
            updateValues.put(MediaStore.Video.Media.DURATION, durationMs)
            // SIZE, DURATION and the pending flag are set together in one update once the copy has
            // finished.
            updateValues.put(MediaStore.Video.Media.IS_PENDING, 0)
            resolver.update(uri, updateValues, null, null)
            Pair(uri, queryDataPath(resolver, uri))
        } catch (e: Exception) {
            try { resolver.delete(uri, null, null) } catch (e2: Exception) {}
            Pair(null, null)
        }
    }

    /**
     * Images.Media.DATA and Video.Media.DATA are both MediaColumns.DATA, so this lookup serves
     * video Uris as well.
     */
    private fun queryDataPath(resolver: ContentResolver, uri: Uri): String? {
        resolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) return cursor.getString(0)
        }
        return null
    }

    private fun insertBitmapLegacy(
        resolver: ContentResolver, bitmap: Bitmap, values: ContentValues,
        title: String, uri: Uri
    ): Pair<Uri?, String?> {
        // Avoids overwriting: if "IMG_x.jpg" exists it tries "IMG_x_1.jpg", then "IMG_x_2.jpg",
        // and so on, until a free name is found.
        var path = generateFilePath(cameraDir, title) ?: return Pair(null, null)
        var n = 1
        while (File(path).exists()) {
            path = generateFilePath(cameraDir, "${title}_${n++}") ?: return Pair(null, null)
        }
        val file = File(path)
        return try {
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
            }
            // Records size 0 if the file is somehow absent after writing.
            val size = if (file.exists()) file.length() else 0L
            values.put(MediaStore.Images.Media.DATA, path)
            values.put(MediaStore.Images.Media.SIZE, size)
            val result = resolver.insert(uri, values)
            Pair(result, path)
        } catch (e: Exception) {
            Pair(null, null)
        }
    }

    private fun insertBitmapScoped(
        resolver: ContentResolver, bitmap: Bitmap, values: ContentValues, uri: Uri
    ): Pair<Uri?, String?> {
        values.put(MediaStore.Images.Media.RELATIVE_PATH, cameraDir)
        values.put(MediaStore.Images.Media.IS_PENDING, 1)
        // Declared outside the try so the catch can delete the row only when an insert actually
        // succeeded.
        var pendingUri: Uri? = null
        return try {
            // A null insert exits the function from inside the try, with nothing to clean up.
            val insertUri = resolver.insert(uri, values) ?: return Pair(null, null)
            pendingUri = insertUri
            resolver.openOutputStream(insertUri)?.use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
            }
            val updateValues = ContentValues()
            updateValues.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(insertUri, updateValues, null, null)
            Pair(insertUri, queryDataPath(resolver, insertUri))
        } catch (e: Exception) {
            pendingUri?.let { try { resolver.delete(it, null, null) } catch (e2: Exception) {} }
            Pair(null, null)
        }
    }
}
