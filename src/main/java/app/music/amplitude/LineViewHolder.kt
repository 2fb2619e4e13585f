/*
 * Holds one bar item and pushes an entry's amplitude and selection state into it.
 */
package app.music.amplitude

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.music.selector.data.MusicAudioData

class LineViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    /**
     * The cast throws for any other view; the adapter only passes MusicAudioLineSeekbarItem.
     */
    private val seekbar: MusicAudioLineSeekbarItem = itemView as MusicAudioLineSeekbarItem

    fun bind(audioData: MusicAudioData) {
        seekbar.setAmplitude(audioData.amplitude)
        seekbar.setSelect(audioData.isSelect)
    }
}
