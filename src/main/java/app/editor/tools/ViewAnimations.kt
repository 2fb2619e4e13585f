package app.editor.tools

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

/**
 * Animates the view's height from [fromHeight] to [toHeight] (px) together with its translationY
 * from [fromTranslation] to [toTranslation]; the bottom panels slide in and out with it.
 */
fun animateSize(view: View, fromHeight: Int, toHeight: Int, fromTranslation: Float, toTranslation: Float, duration: Long): Animator =
    view.animateSlide(fromHeight, toHeight, fromTranslation, toTranslation).apply { this.duration = duration }

fun animateTranslation(view: View, from: Float, to: Float, duration: Long): Animator =
    view.animateTranslationY(from, to).apply { this.duration = duration }

fun View.animateTranslationY(from: Float, to: Float): Animator =
    ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, from, to)

fun View.animateSlide(fromHeight: Int, toHeight: Int, fromTranslation: Float, toTranslation: Float): Animator {
    val size = ValueAnimator.ofInt(fromHeight, toHeight).apply {
        addUpdateListener {
            layoutParams = layoutParams.apply { height = it.animatedValue as Int }
        }
    }
    return AnimatorSet().apply { playTogether(size, animateTranslationY(fromTranslation, toTranslation)) }
}
