/*
 * Float rounding, comparison and formatting helpers plus quiet-close extensions; roundTo is the
 * shared rounding step that approxEquals, inRange and SizeUtils.toDisplayString build on.
 */
package graphics.geometry

import java.io.Closeable
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.round

object FloatUtils {
    fun normalizeNegativeZero(value: Float): Float {
        // IEEE comparison treats 0.0f and -0.0f as equal, so a zero of either sign comes back as
        // positive 0.0f.
        return if (value == -0.0f) {
            0.0f
        } else {
            value
        }
    }

    fun normalizeNegativeZero(offset: Offset): Offset {
        val x = offset.x
        val y = offset.y
        // Returns the same instance when neither coordinate is zero; otherwise it builds a new one
        // in which each zero becomes positive.
        if (x != -0.0f && y != -0.0f) {
            return offset
        }
        return Offset(
            normalizeNegativeZero(x),
            normalizeNegativeZero(y)
        )
    }

    fun approxEquals(a: Float, b: Float, tolerance: Float, decimals: Int): Boolean {
        // The difference is rounded before the check, e.g. a=1.004, b=1.0 with 2 decimals gives
        // 0.0, which passes even a zero tolerance.
        return roundTo(abs(a - b), decimals) <= tolerance
    }

    fun roundTo(value: Float, decimals: Int): Float {
        if (value.isNaN()) {
            return value
        }
        // Scales by 10^decimals and rounds ties to even via kotlin.math.round, e.g. 1.2345f with 2
        // decimals gives 123.45, then 123, then 1.23.
        val factor = 10.0.pow(decimals.toDouble())
        return round(value.toDouble() * factor).div(factor).toFloat()
    }

    fun inRange(value: Float, min: Float, max: Float, decimals: Int?): Boolean {
        // value, min and max are all rounded to decimals when decimals is given. A null decimals
        // compares raw values.
        val rounded = decimals?.let { roundTo(value, it) } ?: value
        val lower = decimals?.let { roundTo(min, it) } ?: min
        val upper = decimals?.let { roundTo(max, it) } ?: max
        return rounded in lower..upper
    }

    fun isAlignedPair(a: IntSize, b: IntSize, ratioTolerance: Float): Boolean {
        if (a.isEmpty() || b.isEmpty()) {
            return false
        }
        // Sizes with opposite orientations never align
        if (a.width > a.height && b.width < b.height) {
            return false
        }
        if (a.width < a.height && b.width > b.height) {
            return false
        }
        // The larger size must be strictly bigger on both axes; equal sizes, or one that is wider
        // but shorter, return false.
        val (larger, smaller) = if (a.width > b.width && a.height > b.height) {
            a to b
        } else {
            if (a.width >= b.width || a.height >= b.height) {
                return false
            }
            b to a
        }
        // Scales the larger size down by one axis ratio and compares the other axis, e.g. 200x100
        // vs 100x50: ratio 2, 100/2 - 50 = 0, so aligned.
        val widthRatio = larger.width.toFloat() / smaller.width
        val heightAligned = Math.abs(larger.height / widthRatio - smaller.height) <= ratioTolerance
        val heightRatio = larger.height.toFloat() / smaller.height
        val widthAligned = Math.abs(larger.width / heightRatio - smaller.width) <= ratioTolerance
        return heightAligned || widthAligned
    }

    fun lerp(start: Float, end: Float, fraction: Float): Float {
        // fraction is not clamped, so values outside 0..1 extrapolate past start or end.
        return start * (1.0f - fraction) + end * fraction
    }

    fun toHexHash(value: Any): String {
        // A negative hash code keeps a leading minus sign.
        return value.hashCode().toString(16)
    }

    fun formatFloat(value: Float, decimals: Int): String {
        val safeDecimals = decimals.coerceAtLeast(0)
        val factor = 10.0.pow(safeDecimals.toDouble()).toFloat()
        // Truncates toward zero, then adds one when the remainder is at least 0.5, e.g. 1.256 with
        // 2 decimals: 125.6, then 125 + 1, then 1.26; with 0 decimals the result prints with no
        // fraction.
        val truncated = (value * factor).toInt()
        val fraction = value * factor - truncated
        val rounded = truncated + if (fraction >= 0.5f) 1 else 0
        val result = rounded / factor
        return if (safeDecimals > 0) {
            result.toString()
        } else {
            result.toInt().toString()
        }
    }

    fun Closeable.closeQuietly() {
        // RuntimeExceptions are rethrown; only the other exceptions from close are swallowed.
        try {
            close()
        } catch (error: RuntimeException) {
            throw error
        } catch (_: Exception) {
        }
    }

    fun AutoCloseable.closeQuietly() {
        // Same policy as the Closeable overload, for AutoCloseable receivers.
        try {
            close()
        } catch (error: RuntimeException) {
            throw error
        } catch (_: Exception) {
        }
    }

}
