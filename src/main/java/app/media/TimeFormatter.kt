/*
 * Formats a millisecond duration as [HH:]MM:SS with optional hundredths of a second.
 */
package app.media

import java.util.Locale

abstract class TimeFormatter {
    companion object {

        /**
         * 转换视频时间到时分秒格式
         * showFraction: 是否显示小数部分（百分之一秒）
         * alwaysShowHours: 是否一直显示小时
         */
        fun formatDuration(
            locale: Locale,
            durationMs: Long,
            showFraction: Boolean = false,
            alwaysShowHours: Boolean = false
        ): String {
            // Each field is truncated, not rounded. For example, 3725450 ms gives hours 1, minutes
            // 2, seconds 5 and centiseconds 45, so with showFraction the output is "01:02:05.45".
            val totalSeconds = durationMs / 1000
            var hours = totalSeconds / 3600
            val minutes = (totalSeconds % 3600) / 60
            val seconds = totalSeconds % 60
            val centiseconds = (durationMs % 1000) / 10

            val builder = StringBuilder()

            // Hours are omitted below one hour unless alwaysShowHours is set. For example, 65000
            // ms becomes "01:05".
            if (hours > 0 || alwaysShowHours) {
                builder.append(String.format(locale, "%02d:", hours))
            }

            builder.append(String.format(locale, "%02d:%02d", minutes, seconds))

            if (showFraction) {
                builder.append(String.format(locale, ".%02d", centiseconds))
            }

            return builder.toString()
        }

    }

}
