/*
 * Binds a list of MusicOnline items to rows inflated from item_online. ListAdapter diffs each
 * submitted list with OnlineDiff's callback, and every MusicOnlineViewHolder is built with the
 * shared callback and filled by bindData.
 */
package app.music.online

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.music.R
import com.fenvaro.music.selector.data.MusicOnline

class OnlineAdapter(
    private val callback: OnlineAdapterCallback
) : ListAdapter<MusicOnline, MusicOnlineViewHolder>(
    OnlineDiff.getDiffCallback()
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicOnlineViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_online, parent, false)
        return MusicOnlineViewHolder(view, callback)
    }
    override fun onBindViewHolder(holder: MusicOnlineViewHolder, position: Int) {
        holder.bindData(getItem(position))
    }
}
