/*
 * Formats online music, online effects and local items into size strings and duration strings in
 * m:ss form. The three duration formatters use the same formatting and differ only in the input
 * unit. Music duration is used as seconds, effect duration is divided by 1,000,000 and item
 * duration by 1000. The ratio argument scales the length first; for example, 0.5 gives half of it.
 */
package app.util4

import com.fenvaro.music.selector.data.EffectOnline
import com.fenvaro.music.selector.data.MusicItem
import com.fenvaro.music.selector.data.MusicOnline

/**
 * Seconds are truncated with toInt. A duration of 125 s gives 125/60 ≈ 2.08, shown as "2", and 125
 * % 60 = 5, shown as "05", so the result is "2:05". Below 60 s, 9.7 s gives "0:09". There is no
 * hour field, so 3725 s shows as "62:05".
 */
fun formatMusicDurationScaled(music: MusicOnline, ratio: Float) : String {
    val duration = (music.duration * ratio).toDouble()
    return when {
        duration < 60 -> {
            //second
            if (duration < 10) {
                "0:0${duration.toInt()}"
            } else {
                "0:${duration.toInt()}"
            }
        }
        else -> {
            val minute = duration / 60
            val second = duration % 60
            val m = "${minute.toInt()}"
            val s = if (second < 10) {
                "0${second.toInt()}"
            } else {
                "${second.toInt()}"
            }
            "$m:$s"

        }
    }
}


fun formatMusicSize(music: MusicOnline) : String {
    // Bytes to KB first. MB is used once the value reaches 1024 KB: 2,097,152
    // bytes gives 2048 KB, shown as "2MB".
    val size = music.size / 1024
    return when {
        size >= 1024 -> {
            "${size / 1024}MB"
        }
        else -> {
            "${size}KB"
        }
    }
}

fun formatMusicDuration(music: MusicOnline) : String {
    return formatMusicDurationScaled(music, 1f)
}

/**
 * The thresholds and units are the same as in formatMusicSize, but fileSize is used.
 */
fun formatEffectSize(effect: EffectOnline) : String {
    val size = (effect.fileSize / 1024)
    return when {
        size >= 1024 -> {
            "${size / 1024}MB"
        }
        else -> {
            "${size}KB"
        }
    }
}

fun formatEffectDuration(effect: EffectOnline) : String {
    return formatEffectDurationScaled(effect, 1f)
}

/**
 * The value 150,000,000 with ratio 1 becomes 150 s, which is shown as "2:30".
 */
fun formatEffectDurationScaled(effect: EffectOnline, ratio: Float): String {
    val duration: Float = effect.duration * ratio / 1000 / 1000
    return when {
        duration < 60 -> {
            //second
            if (duration < 10) {
                "0:0${duration.toInt()}"
            } else {
                "0:${duration.toInt()}"
            }
        }
        else -> {
            val minute = duration / 60
            val second = duration % 60
            val m = "${minute.toInt()}"
            val s = if (second < 10) {
                "0${second.toInt()}"
            } else {
                "${second.toInt()}"
            }
            "$m:$s"

        }
    }
}

/**
 * durationRaw is divided by 1000, so 45,000 becomes 45 s, shown as "0:45".
 */
fun formatItemDurationScaled(item: MusicItem, ratio: Float): String {
    val duration: Float = (item.durationRaw * ratio) / 1000
    return when {
        duration < 60 -> {
            //second
            if (duration < 10) {
                "0:0${duration.toInt()}"
            } else {
                "0:${duration.toInt()}"
            }
        }
        else -> {
            val minute = duration / 60
            val second = duration % 60
            val m = "${minute.toInt()}"
            val s = if (second < 10) {
                "0${second.toInt()}"
            } else {
                "${second.toInt()}"
            }
            "$m:$s"

        }
    }
}
