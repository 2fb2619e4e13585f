package slideshow.editor.ui

import androidx.recyclerview.widget.DiffUtil

import com.fenvaro.slideshow.editor.data.AudioData

/**
 * Supplies AudioAdapter's DiffUtil callback. Items match by equality, and a matched item counts as
 * unchanged when its isSelect value is the same.
 */
object AudioDiff {
    val diffCallback = object : DiffUtil.ItemCallback<AudioData>() {
        override fun areItemsTheSame(oldItem: AudioData, newItem: AudioData): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: AudioData, newItem: AudioData): Boolean {
            return oldItem.isSelect == newItem.isSelect
        }
    }
}
