/*
 * Feeds a list of AudioData into AudioLineView rows and diffs updates through AudioDiff's
 * callback. The last position gets its own view type, so only that row is built with the width
 * ratio applied.
 */
package app.audio

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.fenvaro.template.editor.data.AudioData

class AudioAdapter : ListAdapter<AudioData, AudioViewHolder>(AudioDiff.diffCallback) {

    /**
     * Read only when a final-type holder is created, so changing it later leaves existing final
     * rows at their old width.
     */
    private var widthRatio = 1f

    companion object {
        private const val ITEM_TYPE_NORMAL = 0
        private const val ITEM_TYPE_FINAL = 1
    }

    fun setWidthRatio(ratio: Float) {
        widthRatio = ratio
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) ITEM_TYPE_FINAL else ITEM_TYPE_NORMAL
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioViewHolder {
        // Only the last item gets a scaled width
        return if (viewType == ITEM_TYPE_FINAL) {
            AudioViewHolder(AudioLineView(parent.context).apply { setWidthRatio(widthRatio) })
        } else {
            AudioViewHolder(AudioLineView(parent.context))
        }
    }

    override fun onBindViewHolder(holder: AudioViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
