/*
 * Finds each view of the result preview once, right after editor_preview is inflated, so callers
 * reach the toolbar, thumbnail, player and buttons as plain fields.
 */
package app.makeup.ui.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.media3.ui.PlayerView
import res.R

/** Binding of layout editor_preview: the makeup editors' result preview. */
class EditorPreviewBinding private constructor(val root: View) {
    val editPreviewToolbar: Toolbar = root.findViewById(R.id.edit_preview_toolbar)
    val previewThumbnail: ImageView = root.findViewById(R.id.preview_thumbnail)
    val previewVideoView: PlayerView = root.findViewById(R.id.preview_video_view)
    val videoPlayBtn: View = root.findViewById(R.id.video_play_btn)
    val topSaveOperate: View = root.findViewById(R.id.top_save_operate)
    val shareButton: View = root.findViewById(R.id.share_button)
    val closeButton: View = root.findViewById(R.id.close_button)
    val backButton: View = root.findViewById(R.id.back_button)

    companion object {
        // Inflating with the parent but without attaching gives the root the parent's layout
        // params; the view is added to the parent afterwards only when attach is true, and a null
        // parent leaves it unattached.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            EditorPreviewBinding(inflater.inflate(R.layout.editor_preview, parent, false).also { if (attach) parent?.addView(it) })
    }
}
