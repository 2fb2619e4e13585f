/*
 * One shared DiffUtil callback for MusicOnline lists. Rows match only when they are the same
 * instance, so an equal but rebuilt object is treated as removed and inserted; contents compare by
 * equals.
 */
package app.music.online

import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.music.selector.data.MusicOnline

object OnlineDiff {

    val DIFF_CALLBACK = object : DiffUtil.ItemCallback<MusicOnline>() {
        override fun areItemsTheSame(oldItem: MusicOnline, newItem: MusicOnline): Boolean {
            return oldItem === newItem
        }
        override fun areContentsTheSame(oldItem: MusicOnline, newItem: MusicOnline): Boolean {
            return oldItem == newItem
        }
    }

    fun getDiffCallback(): DiffUtil.ItemCallback<MusicOnline> {
        return DIFF_CALLBACK
    }
}
