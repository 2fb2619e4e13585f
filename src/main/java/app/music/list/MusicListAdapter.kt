/*
 * Backs the music list with a ListAdapter that diffs each submitted list using
 * MusicItemDiff.diffCallback, inflates item_music rows, and hands every holder the same click
 * listener.
 */
package app.music.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.music.R
import com.fenvaro.music.selector.data.MusicItem

class MusicListAdapter(private val onMusicItemClick: MusicItemClickListener) :
    ListAdapter<MusicItem, MusicViewHolder>(MusicItemDiff.diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicViewHolder {
        // Passing false for attachToRoot lets RecyclerView attach the row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_music, parent, false)
        return MusicViewHolder(view, onMusicItemClick)
    }

    override fun onBindViewHolder(holder: MusicViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
}
