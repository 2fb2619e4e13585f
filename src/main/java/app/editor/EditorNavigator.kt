package app.editor

import android.content.Context
import android.net.Uri
import app.editor.launcher.SimpleEditorLauncher
import app.videoeditor.data.UriUtils
import subscribe.SubscribePagerFragment

/**
 * Opens the simple editor on a picture or video; the options are the caller's, which the editor
 * does not read.
 */
object EditorNavigator {
    fun open(context: Context, uri: Uri, from: String?, options: SubscribePagerFragment?) {
        val mime = context.contentResolver.getType(uri)
        val path = UriUtils.getPath(context, uri) ?: return
        SimpleEditorLauncher.launch(context, path, if (mime?.startsWith("image/") == true) 1 else 0)
    }
}
