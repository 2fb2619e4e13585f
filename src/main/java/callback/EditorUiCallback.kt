package callback

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentManager
import java.io.File

/** The host's hooks for the makeup editors' results. */
interface EditorUiCallback {
    /** A saved photo; true when the host shows the result itself, false to let the editor show its preview. */
    fun onImageSaved(context: Context, fragmentManager: FragmentManager, uri: Uri, filePath: String?, isVideo: Boolean): Boolean

    fun onVideoExported(file: File)
}
