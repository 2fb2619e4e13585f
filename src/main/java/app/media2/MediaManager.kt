/*
 * Finds the most recently added image or video under a MediaStore relative path and returns it as
 * a content Uri. observeFolder and latestMediaUri both go through latestIn. observeFolder also
 * keeps one StateFlow per folder string and refreshes its value on every call. Until init has run,
 * resolver is null and every lookup yields null.
 */
package app.media2

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The newest picture or video of an album (a relative path such as DCIM/Camera), read from
 * MediaStore. observeFolder reads the album again and returns its flow; init gives it the app's
 * resolver.
 */
object MediaManager {
    private var resolver: ContentResolver? = null
    private val folders = HashMap<String, MutableStateFlow<Uri?>>()

    fun init(context: Context) {
        resolver = context.applicationContext.contentResolver
    }

    fun latestMediaUri(): Uri? = latestIn(paths.ExportPaths.exportVideoDir)

    fun observeFolder(dir: String): StateFlow<Uri?> {
        val flow = folders.getOrPut(dir) { MutableStateFlow(null) }
        // The value changes only when observeFolder is called again, not when MediaStore changes;
        // a StateFlow emits nothing if the Uri is the same as before.
        flow.value = latestIn(dir)
        return flow
    }

    private fun latestIn(dir: String): Uri? {
        val resolver = resolver ?: return null
        val collection = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
        val selection = "${MediaStore.MediaColumns.RELATIVE_PATH} LIKE ? AND ${MediaStore.Files.FileColumns.MEDIA_TYPE} IN (?, ?)"
        // The trailing % makes a prefix match, so files in subfolders count too: DCIM/Camera also
        // matches DCIM/Camera/Sub/.
        val args = arrayOf("$dir%", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
            MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString())
        val columns = arrayOf(MediaStore.MediaColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE)
        return try {
            resolver.query(collection, columns, selection, args, "${MediaStore.MediaColumns.DATE_ADDED} DESC")?.use {
                if (!it.moveToFirst()) return null
                val isVideo = it.getInt(1) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                ContentUris.withAppendedId(
                    if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    it.getLong(0))
            }
        } catch (e: Exception) {
            // Any query failure is reported the same way as an empty album.
            null
        }
    }
}
