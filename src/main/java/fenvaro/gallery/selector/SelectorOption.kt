package fenvaro.gallery.selector

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the gallery selector offers: media type (0 all, 1 images, 2 videos), the least and most
 * items to pick, and per-index option flags.
 */
@Parcelize
data class SelectorOption(
    val mediaType: Int,
    val minCount: Int,
    val maxCount: Int,
    val options: Map<Int, Boolean> = emptyMap(),
) : Parcelable {
    class Builder(private val mediaType: Int, private val minCount: Int, private val maxCount: Int) {
        private val options = HashMap<Int, Boolean>()

        fun setOption(index: Int, enabled: Boolean): Builder = apply { options[index] = enabled }

        fun build(): SelectorOption = SelectorOption(mediaType, minCount, maxCount, options)
    }
}
