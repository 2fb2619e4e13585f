/*
 * Wraps an already inflated music-list cell and looks up its background, source image, selection
 * layer, editing and download icons, progress text and index text by id when constructed.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import res.R

/** Binding of layout se_music_item: one music-list cell. */
class ItemMusicBinding private constructor(val root: View) {
    val ivBackground: ImageView = root.findViewById(R.id.ivBackground)
    val ivSrcImage: ImageView = root.findViewById(R.id.ivSrcImage)
    val layoutSelected: View = root.findViewById(R.id.layoutSelected)
    val imgEditing: ImageView = root.findViewById(R.id.imgEditing)
    val ivDownload: ImageView = root.findViewById(R.id.ivDownload)
    val tvProgress: TextView = root.findViewById(R.id.tvProgress)
    val tvIndex: TextView = root.findViewById(R.id.tvIndex)

    companion object {
        // Does not inflate; the caller passes the cell view.
        fun bind(view: View) = ItemMusicBinding(view)
    }
}
