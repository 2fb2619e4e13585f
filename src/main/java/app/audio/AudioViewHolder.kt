/*
 * Binds one AudioData entry's amplitude and selection onto a row view.
 */
package app.audio

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.template.editor.data.AudioData

class AudioViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    /**
     * Throws at construction unless the item view is an AudioLineView.
     */
    private val audioLine = itemView as AudioLineView

    fun bind(audioData: AudioData) {
        audioLine.setAmplitude(audioData.amplitude)
        audioLine.setSelect(audioData.isSelect)
    }
}
