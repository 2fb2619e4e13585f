/*
 * Once the first animation on the view ends, starts an endless scale pulse on the same view.
 */
package mainui

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

/** After the camera button's grow-in, keeps it pulsing (full size to 90% and back). */
class PulseAnimationListener(private val view: View) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        // Scales both axes from full size to 90% around the view's centre.
        val pulse = ScaleAnimation(
            1f, 0.9f, 1f, 0.9f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        pulse.duration = 800
        // Reverse plus infinite repeat: 800 ms shrinking, 800 ms growing back, until another
        // animation replaces it or it is cleared.
        pulse.repeatMode = Animation.REVERSE
        pulse.repeatCount = Animation.INFINITE
        view.startAnimation(pulse)
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
