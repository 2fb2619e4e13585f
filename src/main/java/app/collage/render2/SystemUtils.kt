/*
 * Groups small helpers in a singleton: dp-to-pixel conversion using the context's display metrics,
 * reading asset bytes on the IO dispatcher, and a short vibration tick that chooses its vibration
 * API by SDK level.
 */
package app.collage.render2

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.TypedValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SystemUtils {
/** Converts a value in dp to pixels. */
fun dpToPx(context: Context, value: Float) =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics)

/** Reads an asset's bytes off the main thread, returning null on failure. */
suspend fun loadAssetBytes(context: Context, path: String): ByteArray? =
    withContext(Dispatchers.IO) {
        // Any exception from opening or reading becomes null after its stack trace is printed, and
        // use closes the stream either way.
        val result = runCatching {
            context.assets.open(path).use { it.readBytes() }
        }
        result.exceptionOrNull()?.printStackTrace()
        result.getOrNull()
    }

/** Short tactile feedback for border/corner adjustments. */
fun Context.vibrateDevice() {
    when {
        // The S check must come before the Q check, because S devices also pass the Q test.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            getSystemService(VibratorManager::class.java).let { vibratorManager ->
                vibratorManager.defaultVibrator.vibrate(
                    VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK)
                )
            }
        }
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
            getSystemService(Vibrator::class.java).let { vibrator ->
                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK))
            }
        }
        else -> {
            // Devices below Q get a fixed 70 ms vibration instead of the predefined tick effect.
            @Suppress("DEPRECATION")
            (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
                .vibrate(70)
        }
    }
}
}
