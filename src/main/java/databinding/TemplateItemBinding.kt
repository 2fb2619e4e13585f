/*
 * Wraps an already inflated template page and resolves by id, when constructed, its cover image,
 * video view, play icon and loading view, its title, author, replace-count, duration, make-count
 * and like-count texts, its like, detail and make buttons and its hint text.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import com.fenvaro.assemble.R

/** Binding of layout item_template: one template page of the detail screen. */
class TemplateItemBinding private constructor(val root: View) {
    val coverImage: ImageView = root.findViewById(R.id.coverImage)
    val videoView: VideoView = root.findViewById(R.id.videoView)
    val playIcon: ImageView = root.findViewById(R.id.playIcon)
    val loadingView: View = root.findViewById(R.id.loadingView)
    val titleText: TextView = root.findViewById(R.id.titleText)
    val authorText: TextView = root.findViewById(R.id.authorText)
    val replaceCountText: TextView = root.findViewById(R.id.replaceCountText)
    val durationText: TextView = root.findViewById(R.id.durationText)
    val makeCountText: TextView = root.findViewById(R.id.makeCountText)
    /**
     * Looked up by the underscore id like_button, as are detailButton and makeButton below.
     */
    val likeButton: ImageView = root.findViewById(R.id.like_button)
    val likeCountText: TextView = root.findViewById(R.id.likeCountText)
    val detailButton: View = root.findViewById(R.id.detail_button)
    val makeButton: View = root.findViewById(R.id.make_button)
    val hintView: TextView = root.findViewById(R.id.hintView)

    companion object {
        // Only wraps view; nothing is inflated or attached.
        fun bind(view: View) = TemplateItemBinding(view)
    }
}
