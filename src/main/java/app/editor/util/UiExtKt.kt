/*
 * Converts dp to pixels, and fires a short haptic tick chosen by API level.
 */
package app.editor.util

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.TypedValue

/**
 * Uses the system display metrics, not a Context's: at density 2.0, 8 becomes 16.
 */
fun Float.dpToPx(): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)
}

@Suppress("DEPRECATION")
fun Context.vibrateTick() {
    when {
        // API 31 and up use VibratorManager's default vibrator, and API 29–30 use the Vibrator
        // service. Older releases have no predefined effects and get the deprecated 70 ms vibrate,
        // which is why deprecation warnings are suppressed.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val manager = getSystemService(VibratorManager::class.java)
            val vibrator = manager.defaultVibrator
            vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK))
        }
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
            val vibrator = getSystemService(Vibrator::class.java)
            vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK))
        }
        else -> {
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(70)
        }
    }
}
