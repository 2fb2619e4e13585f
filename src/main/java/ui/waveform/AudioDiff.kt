/*
 * Gives ListAdapter its DiffUtil callback: items match by equals, and a matched item counts as
 * changed only when isSelect differs, so only selection changes rebind it.
 */
package ui.waveform

import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.editor.simple.data.AudioData

class AudioDiff {

    companion object {

        val diffCallback = object : DiffUtil.ItemCallback<AudioData>() {

            override fun areContentsTheSame(oldItem: AudioData, newItem: AudioData): Boolean {
                return oldItem.isSelect == newItem.isSelect
            }

            override fun areItemsTheSame(oldItem: AudioData, newItem: AudioData): Boolean {
                return oldItem == newItem
            }

        }

    }

}
