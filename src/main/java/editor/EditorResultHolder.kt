package editor

import android.net.Uri

/** The editor's last saved result, read by the detail screen when the editor returns. */
object EditorResultHolder {
    class Result(private val uri: Uri?) {
        fun result(): Uri? = uri
    }

    private var last: Result? = null

    @JvmStatic
    fun set(uri: Uri?) {
        last = Result(uri)
    }

    @JvmStatic
    fun get(): Result? = last
}
