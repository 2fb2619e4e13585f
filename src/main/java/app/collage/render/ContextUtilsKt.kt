/*
 * Extension helpers for UI code: look up a string resource by its name with a fallback, convert sp
 * and dp values to pixels, show an OK/Cancel confirmation dialog, and play a short haptic tick.
 * The functions share no state and can be called in any order; each reads what it needs from the
 * receiver's resources, theme or system services.
 */
package app.collage.render

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.text.TextUtils
import android.util.TypedValue
import androidx.appcompat.app.AlertDialog
import app.collage.di.ColorRes
import app.collage.di.IconRes
import app.collage.di.StyleIds
import androidx.core.content.ContextCompat

fun Context.getStringOrDefault(key: String, defaultValue: String): String {
    // An empty key skips the resource lookup and returns the fallback at once.
    if (TextUtils.isEmpty(key)) {
        return defaultValue
    }
    // getIdentifier searches the app's own package for a "string" resource with this name and
    // returns 0 when none exists.
    val identifier = resources.getIdentifier(
        key,
        "string",
        packageName
    )
    return if (identifier == 0) defaultValue else getString(identifier)
}

fun Context.spToPx(value: Float): Float {
    // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the result scales by font scale and density; for
    // example, 12sp at density 2.0 and font scale 1.0 gives 24px.
    return TypedValue.applyDimension(
        2,
        value,
        this.resources.displayMetrics)
}

fun Context.dpToPx(value: Float): Float {
    // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so only density applies; for example, 10dp at density
    // 3.0 gives 30px.
    return TypedValue.applyDimension(
        1,
        value,
        this.resources.displayMetrics)
}

/**
 * The callback runs only for the positive button and receives the dialog. Cancel has a null
 * listener, so it just dismisses.
 */
fun Activity.showConfirmDialog(onPositiveClick: (DialogInterface) -> Unit) {
    val builder: AlertDialog.Builder = AlertDialog.Builder(this, StyleIds.dialogTheme)
        .setTitle(IconRes.icon)
        .setMessage(IconRes.message)
        .setPositiveButton(android.R.string.ok) { dialog, _ ->
            onPositiveClick(dialog)
        }
        .setNegativeButton(android.R.string.cancel, null)
    // The dialog is created rather than shown so that the show listener can be attached before it
    // appears.
    val alertDialog = builder.create()
    // Button colors can only be set once the dialog is shown
    alertDialog.setOnShowListener { dialog ->
        val negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        negativeButton.setTextColor(Color.WHITE)
        val positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        // The accent color resource is resolved through ContextCompat, which works on every API
        // level.
        positiveButton.setTextColor(ContextCompat.getColor(this, ColorRes.accent))
    }
    alertDialog.show()
}

/**
 * Picks the vibration API for the running Android version.
 */
fun Context.vibrate() {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
        // On API 31 and above, the vibrator is taken from VibratorManager's default.
        val vibratorManager = getSystemService(VibratorManager::class.java)
        val vibrator = vibratorManager.defaultVibrator
        vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK))
    } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
        // On API 29 and 30, predefined effects such as EFFECT_TICK are available directly on
        // Vibrator.
        val vibrator = getSystemService(Vibrator::class.java)
        vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK))
    } else {
        // Below API 29, a plain 70 ms one-shot through the deprecated call stands in for the tick.
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        @Suppress("DEPRECATION")
        vibrator.vibrate(70)
    }
}
