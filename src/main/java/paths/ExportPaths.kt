package paths

import android.os.Environment

/** Where the camera's exports go: the gallery's camera album, as MediaStorage names it on scoped storage. */
object ExportPaths {
    val exportVideoDir: String = "${Environment.DIRECTORY_DCIM}/Camera"
}
