/*
 * Picks an app-specific storage directory and creates timestamp-named .mp4 files in its video
 * subfolder. createVideoFile relies on getStorageDir for the base directory and on
 * generateFileName for the name.
 */
package app.media

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import java.util.Locale

abstract class VideoFiles {
    companion object {
        fun getStorageDir(context: Context): File {
            val videoDir = context.getExternalFilesDir(null)
            // If getExternalFilesDir returns null, the app's internal files directory is used
            // instead.
            return if (videoDir == null) {
                context.filesDir
            } else {
                videoDir
            }
        }

        fun createVideoFile(context: Context): File {
            val file = File(getStorageDir(context).path + File.separator + "video")
            if (!file.exists()) {
                file.mkdirs()
            }
            val videoFile = File(file, generateFileName())
            // Names have one-second resolution. A second call within the same second gets the same
            // name, and the existing file is deleted first.
            if (videoFile.exists()) {
                videoFile.delete()
            }
            return videoFile
        }

        fun generateFileName(): String {
            return timestamp() + ".mp4"
        }

        fun timestamp(): String {
            // Locale.US keeps the digits ASCII regardless of the device language.
            return SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(GregorianCalendar().time)
        }
    }


}
