package musicutils

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * The file path of a picked uri: a file uri gives its path; a content uri is copied into the
 * app's cache ("picked_audio") under its last path segment.
 */
object UriPathResolver {
    fun getPath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (uri.scheme == "file") return uri.path
        val dir = File(context.cacheDir, "picked_audio").apply { mkdirs() }
        val name = uri.lastPathSegment?.substringAfterLast('/') ?: return null
        val file = File(dir, name)
        val input = context.contentResolver.openInputStream(uri) ?: return null
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file.path
    }
}
