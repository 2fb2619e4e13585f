package util

import android.content.Context
import java.io.File

/** Files of the makeup video editor. */
object FileHelper {
    /** A new MP4 file in the app's cache, named by the current time: an export's output before it goes to the album. */
    fun createOutputFile(context: Context): File {
        val dir = File(context.cacheDir, "export")
        dir.mkdirs()
        return File(dir, "makeup_${System.currentTimeMillis()}.mp4")
    }
}
