/*
 * Fixed width-to-height ratios, with a lookup that snaps any pixel size to the listed ratio whose
 * width/height value is nearest.
 */
package com.fenvaro.ai.images.data.model

enum class AspectRatio(private val width: Int, private val height: Int) {
    RATIO_1_1(1, 1),
    RATIO_4_3(4, 3),
    RATIO_3_4(3, 4),
    RATIO_16_9(16, 9),
    RATIO_9_16(9, 16),
    RATIO_2_3(2, 3),
    RATIO_3_2(3, 2),
    RATIO_21_9(21, 9);

    companion object {
        fun findClosestAspectRatio(width: Int, height: Int): AspectRatio {
            // A zero height would divide to infinity or NaN, so square is returned instead.
            if (height == 0) return RATIO_1_1
            val inputRatio = width.toDouble() / height.toDouble()
            // For example, 1920x1080 gives 1.778, so RATIO_16_9 is chosen; on a tie, minBy keeps
            // the earlier entry.
            return entries.minBy {
                kotlin.math.abs(it.getRatioValue() - inputRatio)
            }
        }
    }

    override fun toString() = "$width:$height"

    fun getRatioValue() = width.toDouble() / height.toDouble()

    fun getWidth() = width

    fun getHeight() = height
}
