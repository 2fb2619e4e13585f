/*
 * Shows AudioData as a row of AudioLineItem bars, giving the last position its own view type so
 * only that bar's width is scaled by widthRatio.
 */
package ui.waveform

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.fenvaro.editor.simple.data.AudioData

class AudioLineAdapter : ListAdapter<AudioData, AudioViewHolder>(AudioDiff.diffCallback) {

    companion object {
        private const val TYPE_EXTRA = 1
    }

    /**
     * Read only when a last-item holder is created, so changing it does not resize a holder that
     * already exists.
     */
    private var widthRatio = 1f

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioViewHolder {
        return when (viewType) {
            TYPE_EXTRA -> {
                val lineItem = AudioLineItem(parent.context)
                lineItem.setWidthRatio(widthRatio)
                AudioViewHolder(lineItem)
            }
            else -> AudioViewHolder(AudioLineItem(parent.context))
        }
    }

    // Only the last item gets its width scaled by widthRatio
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            // With one item, position 0 is the last position and gets the extra type.
            itemCount - 1 -> TYPE_EXTRA
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: AudioViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    fun setWidthRatio(widthRatio: Float) {
        this.widthRatio = widthRatio
    }

}
