/*
 * Holds one AudioLineItem and copies amplitude and selection into it on bind.
 */
package ui.waveform

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.editor.simple.data.AudioData

class AudioViewHolder(item: View) : RecyclerView.ViewHolder(item) {

    /**
     * Throws ClassCastException if the view is not an AudioLineItem.
     */
    val lineItem: AudioLineItem = itemView as AudioLineItem

    fun bind(audioData: AudioData) {
        lineItem.setAmplitude(audioData.amplitude)
        lineItem.setSelect(audioData.isSelect)
    }

}
