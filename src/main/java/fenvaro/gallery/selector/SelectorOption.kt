package fenvaro.gallery.selector

import android.os.Parcelable
import androidx.appcompat.app.AppCompatDelegate
import kotlinx.parcelize.Parcelize

/**
 * What the gallery selector offers. requestCode comes back with the result; selectMode 0 picks one
 * item and closes, 1 picks several; mediaType 0 images and videos, 1 videos, 2 and 3 images;
 * minCount/maxCount bound a multiple pick; options holds per-index flags; dayNightMode is the
 * selector's AppCompat night mode (MODE_NIGHT_UNSPECIFIED follows the app).
 */
@Parcelize
data class SelectorOption(
    val requestCode: Int = 0,
    val selectMode: Int = 1,
    val mediaType: Int = 0,
    val minCount: Int = 1,
    val maxCount: Int = Int.MAX_VALUE,
    val options: Map<Int, Boolean> = emptyMap(),
    val maxWidth: Int = 0,
    val maxHeight: Int = 0,
    val showCamera: Int = 0,
    val sortId: Int = 0,
    val dayNightMode: Int = AppCompatDelegate.MODE_NIGHT_UNSPECIFIED,
) : Parcelable {
    class Builder(private val requestCode: Int = 0, private val selectMode: Int = 1, private val mediaType: Int = 0) {
        private val options = HashMap<Int, Boolean>()
        private var minCount = 1
        private var maxCount = Int.MAX_VALUE
        private var maxWidth = 0
        private var maxHeight = 0
        private var showCamera = 0
        private var sortId = 0
        private var dayNightMode = AppCompatDelegate.MODE_NIGHT_UNSPECIFIED

        fun setOption(index: Int, enabled: Boolean): Builder = apply { options[index] = enabled }
        fun setMinCount(count: Int): Builder = apply { minCount = count }
        fun setMaxCount(count: Int): Builder = apply { maxCount = count }
        fun setMaxWidth(width: Int): Builder = apply { maxWidth = width }
        fun setMaxHeight(height: Int): Builder = apply { maxHeight = height }
        fun setShowCamera(show: Int): Builder = apply { showCamera = show }
        fun setSortId(id: Int): Builder = apply { sortId = id }
        fun setDayNightMode(mode: Int): Builder = apply { dayNightMode = mode }

        fun build(): SelectorOption = SelectorOption(
            requestCode, selectMode, mediaType, minCount, maxCount, options,
            maxWidth, maxHeight, showCamera, sortId, dayNightMode,
        )
    }
}
