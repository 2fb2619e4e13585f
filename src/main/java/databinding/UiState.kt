/*
 * Wraps an already inflated music-list entry and finds its image layout, source image, selection
 * layer, editing and download icons, progress text and title by id at construction.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fenvaro.assemble.R

/** Binding of layout item_music_select: one entry of the editor music list. */
class UiState private constructor(val root: View) {
    val layoutImage: View = root.findViewById(R.id.layoutImage)
    val ivSrcImage: ImageView = root.findViewById(R.id.ivSrcImage)
    val layoutSelected: View = root.findViewById(R.id.layoutSelected)
    val imgEditing: ImageView = root.findViewById(R.id.imgEditing)
    val ivDownload: ImageView = root.findViewById(R.id.ivDownload)
    val tvProgress: TextView = root.findViewById(R.id.tvProgress)
    val tvTitle: TextView = root.findViewById(R.id.tvTitle)

    companion object {
        // Only wraps view; the caller inflates the entry.
        fun bind(view: View) = UiState(view)
    }
}
