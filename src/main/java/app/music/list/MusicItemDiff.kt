package app.music.list

import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.music.selector.data.MusicItem

object MusicItemDiff {
    val diffCallback = object : DiffUtil.ItemCallback<MusicItem>() {
        // Items are the same only when they are the same instance
        override fun areItemsTheSame(oldItem: MusicItem, newItem: MusicItem): Boolean {
            return oldItem === newItem
        }

        // DiffUtil calls this only after areItemsTheSame returned true, so both arguments here are
        // the same instance.
        override fun areContentsTheSame(oldItem: MusicItem, newItem: MusicItem): Boolean {
            return oldItem == newItem
        }
    }
}
