/*
 * Wraps an already inflated music-list entry and looks up its container, source image, selection
 * layer, editing and download views, progress text and name by id when constructed.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import res.R

/** Binding of layout me_music_item: one entry of the slideshow music list. */
class MusicItemBinding private constructor(val root: View) {
    val container: View = root.findViewById(R.id.container)
    val ivSrcImage: ImageView = root.findViewById(R.id.ivSrcImage)
    val layoutSelected: View = root.findViewById(R.id.layoutSelected)
    val imgEditing: View = root.findViewById(R.id.imgEditing)
    val ivDownload: View = root.findViewById(R.id.ivDownload)
    val tvProgress: TextView = root.findViewById(R.id.tvProgress)
    val tvName: TextView = root.findViewById(R.id.tvName)

    companion object {
        // Only wraps view; inflating the entry is left to the caller.
        fun bind(view: View) = MusicItemBinding(view)
    }
}
