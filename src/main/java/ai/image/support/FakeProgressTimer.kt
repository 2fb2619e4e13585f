/*
 * Produces a made-up percentage and stage text from the time since start(), rising fast at first
 * and slowing near the end. Call start before snapshot.
 */
package ai.image.support

import com.fenvaro.assemble.R
import com.fenvaro.ai.images.data.model.FakeProgress

class FakeProgressTimer {

    var startTime = 0L
    var progress = 0f


    fun start() {
        startTime = System.currentTimeMillis()
        progress = 0f
    }

    fun reset() {
        startTime = 0L
        progress = 0f
    }

    fun lerp(start: Float, end: Float, t: Float): Float = start + (end - start) * t.coerceIn(0f, 1f)

    fun snapshot(): FakeProgress {
        val elapsed = System.currentTimeMillis() - startTime

        // Example: 4,000 ms elapsed gives 18 + 36 × 0.5 = 36. After 28 s each call adds 0.05,
        // capped at 99, so the pace then depends on how often snapshot is called.
        progress = when {
            elapsed < 2_000 -> lerp(0f, 18f, elapsed / 2_000f)
            elapsed < 6_000 -> lerp(18f, 54f, (elapsed - 2_000) / 4_000f)
            elapsed < 12_000 -> lerp(54f, 90f, (elapsed - 6_000) / 6_000f)
            elapsed < 28_000 -> lerp(90f, 95f, (elapsed - 12_000) / 16_000f)
            else -> (progress + 0.05f).coerceAtMost(99f)
        }

        val textRes = when {
            elapsed < 2_000 -> R.string.progress_stage_first
            elapsed < 6_000 -> R.string.progress_stage_second
            elapsed < 12_000 -> R.string.progress_stage_third
            else -> R.string.progress_stage_final
        }


        return FakeProgress(
            progress = progress.toInt(),
            textRes = textRes
        )
    }

    fun fastForward() {
        // Sets elapsed to 6 s, so the next snapshot recomputes progress as 54 despite the reset to
        // 0.
        startTime = System.currentTimeMillis() - 6_000
        progress = 0f
    }
}
