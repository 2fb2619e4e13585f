/*
 * Starts SimpleEditorActivity with the media path and media mime code packed into the Intent's
 * extras bundle, and adds the sticker group name only when one is given.
 */
package app.editor.launcher

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.fenvaro.editor.simple.ui.SimpleEditorActivity

object SimpleEditorLauncher {

    fun launch(
        context: Context,
        mediaPath: String,
        mediaMime: Int,
        stickerGroupName: String? = null,
    ) {
        val intent = Intent(context, SimpleEditorActivity::class.java).apply {
            putExtras(
                Bundle().apply {
                    putString("key_media_path", mediaPath)
                    putInt("key_media_mime", mediaMime)
                    // When stickerGroupName is null, the key is left out of the bundle rather than
                    // stored as null.
                    stickerGroupName?.let {
                        putString("sticker_group_name", it)
                    }
                }
            )
        }
        context.startActivity(intent)
    }
}
