/*
 * Diff rules for MusicOnlineGroup lists: a group is the same item only when it is the identical
 * object, and its contents are unchanged when equals holds.
 */
package app.music.online

import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.music.selector.data.MusicOnlineGroup

object OnlineGroupDiff {

    val DIFF_CALLBACK = object : DiffUtil.ItemCallback<MusicOnlineGroup>() {
        override fun areItemsTheSame(oldItem: MusicOnlineGroup, newItem: MusicOnlineGroup): Boolean {
            return oldItem === newItem
        }
        override fun areContentsTheSame(oldItem: MusicOnlineGroup, newItem: MusicOnlineGroup): Boolean {
            return oldItem == newItem
        }
    }

    fun getDiffCallback(): DiffUtil.ItemCallback<MusicOnlineGroup> {
        return DIFF_CALLBACK
    }
}
