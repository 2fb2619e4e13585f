/*
 * Copies an input stream into an output stream and returns the byte count, using FileUtils.copy on
 * Android Q and later and Kotlin's copyTo before that.
 */
package app.stream

import android.os.FileUtils
import compat.SdkCompat
import java.io.InputStream
import java.io.OutputStream

object StreamUtils {
    fun copyStream(stream: InputStream, out: OutputStream): Long {
        return if (SdkCompat.isAtLeastQ()) {
            FileUtils.copy(stream, out)
        } else {
            stream.copyTo(out)
        }
    }
}
