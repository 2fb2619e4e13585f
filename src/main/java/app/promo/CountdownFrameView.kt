/*
 * Drives a promo banner from subscription states. When the online callback reports disabled, or
 * the state is not a `LayoutConfig`, only the default image shows. Otherwise the discount text and
 * a countdown take turns, swapping every 10 seconds with a 450 ms slide-and-fade until the offer
 * ends. Before each `animator.start()` the loop sets `inView` and `outView`, and the shared
 * animator's update listener reads them on every frame.
 */
package app.promo

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.offer.LayoutConfig
import app.offer.SubscribePagerFragment
import app.vip.OnlineAdapterCallback
import fenvaro.iab.lib.vip.utils.widget._CountdownView
import kotlinx.coroutines.delay

abstract class CountdownFrameView : LifecycleFrameView {
    private lateinit var animator: ValueAnimator
    private var inView: View? = null
    private var outView: View? = null

    constructor(ctx: Context) : super(ctx) { initAnimator() }
    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs) { initAnimator() }
    constructor(ctx: Context, attrs: AttributeSet?, defStyle: Int) : super(ctx, attrs, defStyle) { initAnimator() }

    private fun initAnimator() {
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 450
            addUpdateListener { onAnimationFrame(it) }
        }
    }

    abstract val ivDefault: ImageView
    abstract val ivText: ImageView
    abstract val divText: View
    abstract val tvDiscount: TextView
    abstract val tvCountdown: _CountdownView

    override suspend fun updateState(state: SubscribePagerFragment) {
        runCountdownLoop(state)
    }

    private suspend fun runCountdownLoop(state: SubscribePagerFragment) {
        if (OnlineAdapterCallback.instance.isDisabled() || state !is LayoutConfig) {
            ivDefault.visibility = View.VISIBLE
            ivText.visibility = View.GONE
            divText.visibility = View.GONE
            return
        }

        ivDefault.visibility = View.GONE
        ivText.visibility = View.VISIBLE
        divText.visibility = View.VISIBLE
        tvDiscount.text = state.discountText()
        // A missing end time becomes 0, which is already in the past, so the loop below never runs
        // and the banner drops straight to its resting state.
        val end = state.endTime() ?: 0L
        tvCountdown.setEndTime(end)

        // Alternate between the discount text and the countdown until the offer ends
        while (state.isCountdownActive() && System.currentTimeMillis() < end) {
            // Each pass takes 20 s and the condition is checked only at its start, so swapping can
            // continue up to 20 s past `end`; a newer state instead cancels the coroutine inside
            // `delay`.
            inView = tvCountdown
            outView = tvDiscount
            animator.start()
            delay(10_000)

            inView = tvDiscount
            outView = tvCountdown
            animator.start()
            delay(10_000)
        }

        tvDiscount.translationY = 0f
        tvDiscount.alpha = 1f
        tvCountdown.alpha = 0f
        tvCountdown.setEndTime(0)
    }

    private fun onAnimationFrame(animation: ValueAnimator) {
        val animationProgress = animation.animatedFraction

        // Outgoing view slides up and fades out
        outView?.apply {
            // At fraction 0.5, with each view 100 px tall, the outgoing view sits at -50 px with
            // alpha 0.5, and the incoming view sits at +50 px with alpha 0.5.
            translationY = -(height.toFloat() * animationProgress)
            alpha = 1 - animationProgress
        }

        // Incoming view slides up from below and fades in
        inView?.apply {
            translationY = height.toFloat() * (1 - animationProgress)
            alpha = animationProgress
        }
    }
}
