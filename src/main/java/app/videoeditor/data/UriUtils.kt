package app.videoeditor.data

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * File paths of picked media: a file URI gives its path, a content URI the path its provider
 * stores in the data column; null when there is none.
 */
object UriUtils {
    fun getPath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (uri.scheme == "file") return uri.path
        return try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        } catch (e: Exception) {
            null
        }
    }
}
