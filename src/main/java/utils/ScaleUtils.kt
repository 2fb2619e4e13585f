package utils

import android.util.Size
import kotlin.math.max
import kotlin.math.min

object ScaleUtils {
    /**
     * Scales the preview (width to height) so that its shorter side is the requested size's
     * shorter side, then rounds each side down to the encoder's alignment (at least one step).
     */
    fun calculateOutputSize(preview: Pair<Float, Float>, size: Size, alignment: Size): Size {
        val factor = min(size.width, size.height) / min(preview.first, preview.second)
        val width = (preview.first * factor).toInt() / alignment.width * alignment.width
        val height = (preview.second * factor).toInt() / alignment.height * alignment.height
        return Size(max(width, alignment.width), max(height, alignment.height))
    }
}
