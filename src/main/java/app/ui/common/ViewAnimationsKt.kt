/*
 * Provides show and hide slide animations for FrameLayout. slideOut moves the view down by its own
 * height and then makes it INVISIBLE. slideIn makes the view visible below its place and slides it
 * back to zero translation. Both call the callback with true when the animation starts and false
 * when it ends.
 */
package app.ui.common

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.FrameLayout

fun FrameLayout.slideOut(duration: Long = 200L, startEndCallback: (isStart: Boolean) -> Unit = {}) {
    clearAnimation()
    // The translation is reset first, so the slide always starts from the resting position
    // whatever the view's prior offset.
    translationY = 0f
    animate()
        .translationY(height.toFloat())
        .setDuration(duration)
        .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                startEndCallback.invoke(true)
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // INVISIBLE keeps the view's layout space, so siblings do not shift when it hides.
                visibility = View.INVISIBLE
                startEndCallback.invoke(false)
            }
        }).start()
}

fun FrameLayout.slideIn(duration: Long = 200L, startEndCallback: (isStart: Boolean) -> Unit = {}) {
    clearAnimation()
    // The view is made visible and pushed down by its full height before the animation, so it
    // enters from below. If the view has no height yet, nothing visibly moves.
    visibility = View.VISIBLE
    translationY = height.toFloat()
    animate()
        .translationY(0f)
        .setDuration(duration)
        .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                startEndCallback.invoke(false)
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                startEndCallback.invoke(true)
            }
        }).start()
}
