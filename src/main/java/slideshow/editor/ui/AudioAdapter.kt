/*
 * Lists per-bar audio amplitude entries in a RecyclerView, diffing them with AudioDiff and binding
 * each row through AudioViewHolder.
 */
package slideshow.editor.ui

import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import com.fenvaro.slideshow.editor.data.AudioData

class AudioAdapter : ListAdapter<AudioData, AudioViewHolder>(AudioDiff.diffCallback) {
    private var widthRatio: Float = 1F

    /**
     * Only the last row gets view type 1; with 10 items that is position 9. widthRatio is read
     * only in onCreateViewHolder, so setWidthRatio affects only type-1 views created after the
     * call.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioViewHolder {
        return if (viewType == 1) {
            val item = AudioLineSeekbarItem(parent.context)
            item.setWidthRatio(widthRatio)
            AudioViewHolder(item)
        } else {
            val item = AudioLineSeekbarItem(parent.context)
            AudioViewHolder(item)
        }
    }

    override fun onBindViewHolder(holder: AudioViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    fun setWidthRatio(widthRatio: Float) {
        this.widthRatio = widthRatio
    }

    companion object
}
