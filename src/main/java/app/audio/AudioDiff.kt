/*
 * Tells ListAdapter that two AudioData entries are the same item when they are equal, and that a
 * matching item needs rebinding only when its isSelect flag differs.
 */
package app.audio

import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.template.editor.data.AudioData

object AudioDiff {
    val diffCallback = DiffCallback()

    class DiffCallback : DiffUtil.ItemCallback<AudioData>() {

        override fun areItemsTheSame(oldItem: AudioData, newItem: AudioData): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: AudioData,
            newItem: AudioData
        ): Boolean {
            return oldItem.isSelect == newItem.isSelect
        }
    }
}
