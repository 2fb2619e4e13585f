/*
 * Shows MusicOnlineGroup entries as item_online_group rows, and ListAdapter diffs each submitted
 * list with OnlineGroupDiff.
 */
package app.music.online

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.music.R
import com.fenvaro.music.selector.data.MusicOnlineGroup

class OnlineGroupAdapter (
    private val onItemClickListener: View.OnClickListener
) : ListAdapter<MusicOnlineGroup, OnlineGroupViewHolder>(
    OnlineGroupDiff.getDiffCallback()
) {
 override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnlineGroupViewHolder {
    val view = LayoutInflater.from(parent.context)
        .inflate(R.layout.item_online_group, parent, false)
    // Every holder gets the same listener, which finds the clicked row from the view tag that
    // OnlineGroupViewHolder sets before forwarding the click.
    return OnlineGroupViewHolder(view, onItemClickListener)
}

override fun onBindViewHolder(holder: OnlineGroupViewHolder, position: Int) {
    holder.bind(getItem(position))
}


}
