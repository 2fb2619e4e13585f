/*
 * Tells ListAdapter when two EffectOnline entries are the same row by object identity, and when a
 * row needs rebinding by equality.
 */
package effect.online.ui

import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.music.selector.data.EffectOnline

object EffectOnlineDiff {

    val DIFF_CALLBACK: DiffUtil.ItemCallback<EffectOnline> = object : DiffUtil.ItemCallback<EffectOnline>() {
        // Same item only when it is the same instance
        override fun areItemsTheSame(oldItem: EffectOnline, newItem: EffectOnline): Boolean {
            // An equal but newly created instance counts as a different item, so a fresh list of
            // equal objects is diffed as removals plus insertions.
            return oldItem === newItem
        }

        override fun areContentsTheSame(oldItem: EffectOnline, newItem: EffectOnline): Boolean {
            return oldItem == newItem
        }
    }
}
