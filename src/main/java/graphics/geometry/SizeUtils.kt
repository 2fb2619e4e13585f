/*
 * Builds Size values by packing float bits, width in the high half and height in the low half, and
 * caches one zero size that is created lazily on first use.
 */
package graphics.geometry

object SizeUtils {
    private val zeroSizeLazy = lazy { createZeroSize() }

    fun packedSize(width: Float, height: Float): Size {
        return Size(
            width.toBits().toLong() shl 32 or (height.toBits().toLong() and 0xFFFFFFFFL)
        )
    }

    fun getZeroSize(): Size {
        return zeroSizeLazy.value
    }

    /**
     * The argument is not read; the shared zero size is returned.
     */
    fun sizeOf(value: Size.Companion): Size {
        return getZeroSize()
    }

    fun toDisplayString(size: Size): String {
        // Each side is rounded to 2 decimals, e.g. 12.346 by 7 becomes "12.35x7.0".
        val width = FloatUtils.roundTo(size.width, 2)
        val height = FloatUtils.roundTo(size.height, 2)
        return "${width}x${height}"
    }

    fun createZeroSize(): Size = packedSize(0f, 0f)
}
