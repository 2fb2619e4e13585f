/*
 * Feeds MusicAudioData items into a list of bar items, one per entry, diffed by SelectorDiff. The
 * last position gets its own view type, so only that item is created with the stored width ratio.
 */
package app.music.amplitude

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.fenvaro.music.selector.data.MusicAudioData

class LineSeekbarAdapter :
    ListAdapter<MusicAudioData, LineViewHolder>(SelectorDiff.getDiffCallback()) {
    companion object

    /**
     * Read only when a last-position holder is created; changing it does not resize items already
     * on screen.
     */
    private var lastWidthRatio = 1f

    private fun bindItem(holder: LineViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onBindViewHolder(holder: LineViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LineViewHolder {
        return if (viewType == 1) {
            val item = MusicAudioLineSeekbarItem(parent.context)
            // A recycled holder of this type keeps the ratio it was created with.
            item.setWidthRatio(lastWidthRatio)
            LineViewHolder(item)
        } else {
            LineViewHolder(MusicAudioLineSeekbarItem(parent.context))
        }
    }

    fun setWidthRatio(widthRatio: Float) {
        this.lastWidthRatio = widthRatio
    }

    // The last item uses its own view type so its width can be scaled.
    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) 1 else 0
    }
}
