/*
 * Swaps between the collage view and the operation panel by animating translationY, and also
 * offers a styled confirm dialog. Hiding moves both views at once: the panel slides down by its
 * height plus bottom margin while the collage rises from the operationOffset dimension. Showing
 * runs in sequence: the collage first slides down by its own height, then the panel rises from the
 * operationHeight dimension plus bottom margin. Listeners flip visibility, making a view visible
 * when its entering animation starts and invisible when its leaving one ends. The panel's
 * visibility decides whether either function acts.
 */
package app.collage.render2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import collage.R
import databinding.ActivitySimpleCollageBinding

/**
 * Slide the operation panel off screen (height-anchored exit) and bring the
 * collage back up. The inverse of [showOperation].
 */
fun hideOperation(binding: ActivitySimpleCollageBinding) {
    // Hiding only runs while the panel is shown, so repeated calls start no extra animations.
    if (binding.operationRecyclerView.isVisible) {
        // With a 200px panel and a 16px bottom margin, this is 216, which moves the panel fully
        // below its laid-out spot.
        val of = binding.operationRecyclerView.height.toFloat() +
            binding.operationRecyclerView.layoutParams
                .run { (this as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0 }

        val operationAnim = ValueAnimator.ofFloat(0f, of).apply {
            duration = 125L
            addUpdateListener { translateOperationOut(binding, it) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // INVISIBLE rather than GONE keeps the panel laid out, so showOperation's
                    // visibility check sees it as hidden.
                    binding.operationRecyclerView.isInvisible = true
                }
            })
        }

        // The collage starts shifted down by operationOffset and ends at its resting position, 0.
        val collageAnim = ValueAnimator.ofFloat(
            binding.collageLayout.resources.getDimension(R.dimen.operationOffset), 0f
        ).apply {
            duration = 175L
            addUpdateListener { translateCollageIn(binding, it) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    binding.collageLayout.isVisible = true
                }
            })
        }

        // The interpolator set on the AnimatorSet applies to both child animations, so both
        // accelerate.
        AnimatorSet().apply {
            interpolator = AccelerateInterpolator()
            playTogether(operationAnim, collageAnim)
        }.start()
    }
}

/**
 * animatedValue is a Float because every animator here is built with ofFloat.
 */
private fun translateOperationOut(binding: ActivitySimpleCollageBinding, animator: ValueAnimator) {
    val translation = animator.animatedValue as Float
    binding.operationRecyclerView.translationY = translation
}
private fun translateCollageIn(binding: ActivitySimpleCollageBinding, animator: ValueAnimator) {
    val translation = animator.animatedValue as Float
    binding.collageLayout.translationY = translation
}

/** Shows a confirmation dialog; [onPositiveClick] runs when OK is pressed. */
fun Activity.showConfirmDialog(onPositiveClick: (DialogInterface) -> Unit) {
    val dialog = AlertDialog.Builder(this, R.style.dialog)
        .setTitle(R.string.filterType)
        .setMessage(R.string.message)
        .setPositiveButton(android.R.string.ok) { dialogInterface, _ -> onPositiveClick.invoke(dialogInterface) }
        .setNegativeButton(android.R.string.cancel, null)
        .create()
    // Button colors are set once the dialog shows, because that is when the dialog's buttons have
    // been created.
    dialog.setOnShowListener {
        val btnCancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        btnCancel.setTextColor(Color.WHITE)
        val btnOK = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        btnOK.setTextColor(ContextCompat.getColor(this, R.color.accent))
    }
    dialog.show()
}

/**
 * Slide the collage down and then reveal the operation panel
 * (height-anchored, mirroring [hideOperation]).
 */
fun showOperation(binding: ActivitySimpleCollageBinding) {
    // Showing is skipped when the panel is already visible, mirroring hideOperation's guard.
    if (binding.operationRecyclerView.isVisible) {
        return
    }

    // Moving the collage down by its full height pushes it out of its own bounds before it is made
    // invisible.
    val collageAnim = ValueAnimator.ofFloat(0f, binding.collageLayout.height.toFloat()).apply {
        duration = 175L
        addUpdateListener { translateCollageOut(binding, it) }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                binding.collageLayout.isInvisible = true
            }
        })
    }

    // A Float dimension plus an Int margin gives the panel's starting offset below its resting
    // place.
    val height = binding.operationRecyclerView.resources.getDimension(R.dimen.operationHeight)
        .plus(binding.operationRecyclerView.layoutParams
            .run { (this as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0 })
    val operationAnim = ValueAnimator.ofFloat(height, 0f).apply {
        duration = 125L
        addUpdateListener { translateOperationIn(binding, it) }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                binding.operationRecyclerView.isVisible = true
            }
        })
    }

    AnimatorSet().apply {
        interpolator = AccelerateInterpolator()
        // The panel starts only after the collage has left, so the whole swap takes 175 + 125 =
        // 300 ms.
        playSequentially(collageAnim, operationAnim)
    }.start()
}

private fun translateCollageOut(binding: ActivitySimpleCollageBinding, animator: ValueAnimator) {
    val translation = animator.animatedValue as Float
    binding.collageLayout.translationY = translation
}
private fun translateOperationIn(binding: ActivitySimpleCollageBinding, animator: ValueAnimator) {
    val translation = animator.animatedValue as Float
    binding.operationRecyclerView.translationY = translation
}
