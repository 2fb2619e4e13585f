/*
 * Supplies one shared DiffUtil item callback for MusicAudioData lists.
 */
package app.music.amplitude

import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.music.selector.data.MusicAudioData

abstract class SelectorDiff {
    companion object {
        fun getDiffCallback(): DiffUtil.ItemCallback<MusicAudioData> {
            return DIFF_CALLBACK
        }
        /**
         * Built once and returned to every caller.
         */
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<MusicAudioData> =
            ItemDiffCallback()
    }

    class ItemDiffCallback : DiffUtil.ItemCallback<MusicAudioData>() {
        override fun areItemsTheSame(
            oldItem: MusicAudioData,
            newItem: MusicAudioData
        ): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: MusicAudioData,
            newItem: MusicAudioData
        ): Boolean {
            // Only isSelect is compared, so matched items are rebound when their selection flips,
            // not when their amplitude differs.
            return oldItem.isSelect == newItem.isSelect
        }
    }
}
