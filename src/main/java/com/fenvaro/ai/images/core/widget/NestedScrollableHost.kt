package com.fenvaro.ai.images.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.absoluteValue
import kotlin.math.sign

/**
 * Wraps a scrollable child inside a [ViewPager2] so the child keeps touches it can consume.
 */
class NestedScrollableHost @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private var touchSlop = 0
    private var lastTouchX = 0f
    private var lastTouchY = 0f

    /**
     * Only the first child is checked; with no child every scroll check is false, so touches pass
     * through unchanged.
     */
    private val child: View? get() = if (childCount > 0) getChildAt(0) else null

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    private fun canChildScroll(orientation: Int, delta: Float): Boolean {
        // The sign is flipped because a finger moving by +delta scrolls content toward the start:
        // dx = 12 gives direction -1. A zero delta gives 0.
        val direction = -delta.sign.toInt()
        return when (orientation) {
            // Any other orientation throws.
            ViewPager2.ORIENTATION_HORIZONTAL -> child?.canScrollHorizontally(direction) ?: false
            ViewPager2.ORIENTATION_VERTICAL -> child?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    private val parentViewPager: ViewPager2?
        get() {
            // The nearest ViewPager2 ancestor wins; with none, touches are left alone.
            var v = parent as? View
            while (v != null && v !is ViewPager2) {
                v = v.parent as? View
            }
            return v as? ViewPager2
        }

    private fun handleTouchEvent(e: MotionEvent) {
        val parentViewPager = parentViewPager ?: return
        val orientation = parentViewPager.orientation

        // Early return if child can't scroll in same direction as parent
        if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) {
            // A child that cannot scroll either way on the pager's axis leaves the pager in full
            // control.
            return
        }

        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = e.x
                lastTouchY = e.y
                // Prevent parent from stealing touches while we determine direction
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                // Both deltas are measured from ACTION_DOWN, since the last position is updated
                // only there.
                val dx = e.x - lastTouchX
                val dy = e.y - lastTouchY
                val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL

                // Movement along the pager's axis counts half
                val horizontalMoveNormalized = dx.absoluteValue * (if (isVpHorizontal) 0.5f else 1.0f)
                // Example, horizontal pager, slop 8: dx 20 and dy 6 scale to 10 and 6; 10 passes
                // the slop and 6 > 10 is false, so the child is checked with dx.
                val verticalMoveNormalized = dy.absoluteValue * (if (isVpHorizontal) 1.0f else 0.5f)

                if (horizontalMoveNormalized > touchSlop || verticalMoveNormalized > touchSlop) {
                    // Determine if move is more along parent's direction
                    val isParentDirection = isVpHorizontal == (verticalMoveNormalized > horizontalMoveNormalized)

                    // True when the scaled move lies mostly across the pager's axis; parents may
                    // then intercept.
                    if (isParentDirection) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        // Check if child can scroll in the move direction
                        val scrollDelta = if (isVpHorizontal) dx else dy
                        // If the child is already at its edge in this direction, the parent is
                        // allowed to take over.
                        val canChildScroll = canChildScroll(orientation, scrollDelta)

                        if (canChildScroll) {
                            // Child can scroll, claim the gesture
                            parent.requestDisallowInterceptTouchEvent(true)
                        } else {
                            // Child can't scroll, let parent handle edge effect or scroll
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleTouchEvent(e)
        // This override never intercepts by itself; it only sets the parent's disallow flag before
        // the default handling.
        return super.onInterceptTouchEvent(e)
    }
}
