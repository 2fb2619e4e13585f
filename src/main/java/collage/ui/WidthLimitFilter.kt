/*
 * Limits typed text to a display width of maxLength, where each ASCII character counts 1 and every
 * other character counts 2. Input that fits is accepted unchanged, and input that does not fit is
 * cut to its longest prefix that fits.
 */
package collage.ui

import android.text.InputFilter
import android.text.Spanned

class WidthLimitFilter(private val maxLength: Int) : InputFilter {

    override fun filter(
        source: CharSequence, start: Int, end: Int,
        dest: Spanned, dstart: Int, dend: Int
    ): CharSequence? {
        val destWidth = measureWidth(dest)
        val replacedWidth = measureWidth(dest.subSequence(dstart, dend))
        val inputWidth = measureWidth(source.subSequence(start, end))

        val newWidth = destWidth - replacedWidth + inputWidth
        if (newWidth <= maxLength) return null // 未超限，允许

        // 超限：截取 source 中能放进去的部分
        val availableWidth = destWidth - replacedWidth
        val sb = StringBuilder()
        var w = 0
        for (i in start until end) {
            val cw = if (isAscii(source[i])) 1 else 2
            // With maxLength 10, an existing width of 8 and typed "ab中", 'a' brings the width to 9
            // and 'b' to 10, then '中' would make 12, so the filter returns "ab".
            if (availableWidth + w + cw > maxLength) break
            sb.append(source[i])
            w += cw
        }
        return if (sb.isEmpty()) "" else sb
    }

    // ASCII characters count as 1, all others as 2
    fun measureWidth(text: CharSequence): Int {
        var w = 0
        for (c in text) w += if (isAscii(c)) 1 else 2
        return w
    }

    fun isAscii(c: Char) = c.code <= 0x7F
}
