package app.encryption.ext

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View

/** Dims the view while it is pressed, with a key-tap vibration on press when asked. The click still goes through. */
@SuppressLint("ClickableViewAccessibility")
fun View.addPressEffect(enableHapticFeedback: Boolean = true) {
    setOnTouchListener { v, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                v.alpha = 0.6f
                if (enableHapticFeedback) v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
        }
        false
    }
}

/** Shakes the view sideways once. */
fun View.playErrorAnimation() {
    ObjectAnimator.ofFloat(this, View.TRANSLATION_X, 0f, 24f, -24f, 16f, -16f, 8f, -8f, 0f)
        .setDuration(400)
        .start()
}
