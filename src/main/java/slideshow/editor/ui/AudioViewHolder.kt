/*
 * Binds one AudioData entry to its row by passing its amplitude and selection into the
 * AudioLineSeekbarItem view.
 */
package slideshow.editor.ui

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.fenvaro.slideshow.editor.data.AudioData

class AudioViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    /**
     * The cast requires the item view to be an AudioLineSeekbarItem, which is what AudioAdapter
     * creates.
     */
    private val seekbarItem = (itemView as AudioLineSeekbarItem)

    fun bind(audioData: AudioData) {
        seekbarItem.setAmplitude(audioData.amplitude)
        seekbarItem.setSelect(audioData.isSelect)
    }
}
