/*
 * Turns a MotionEvent stream into drag deltas, two-finger scale and rotation changes, taps and
 * releases for a TransformListener. onTouchEvent works as a state machine. DOWN asks the listener
 * whether to drag, MOVE compares each pointer with its position on the previous event, and UP or
 * CANCEL ends the gesture with onTap and onUp, or with onUp alone. Pointer positions and the tap
 * flag live in fields shared across calls, so events must arrive in order.
 */
package app.sticker.layer

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.sqrt

// Handles drag, two-finger scale/rotate and taps
class ScaleRotateDetector(
    context: Context,
    private val listener: TransformListener,
) {
    interface TransformListener {
        /**
         * Its return value decides whether one-finger moves are reported as drags.
         */
        fun onDown(
            x: Float,
            y: Float,
        ): Boolean

        fun onDrag(
            dx: Float,
            dy: Float,
        )

        fun onScale(
            scaleX: Float,
            scaleY: Float,
        )

        fun onRotate(deltaDegrees: Float)

        fun onTap(
            x: Float,
            y: Float,
        )

        fun onUp(
            x: Float,
            y: Float,
        )
    }

    private var dragging = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Stays true only while a single finger stays within touchSlop of the down point.
     */
    private var tapCandidate = false
    private var downX = 0f
    private var downY = 0f

    /**
     * startPoints[i] holds the last x of pointer i and previousPoints[i] its last y, for pointers
     * 0 and 1.
     */
    private val startPoints = FloatArray(2)
    private val previousPoints = FloatArray(2)
    private var downTime = 0L
    private val longPressTimeout = ViewConfiguration.getLongPressTimeout()

    fun onTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x
        val y = ev.y

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downTime = ev.eventTime
                dragging = listener.onDown(x, y)
                tapCandidate = true
                downX = x
                downY = y
                startPoints[0] = x
                previousPoints[0] = y
            }

            MotionEvent.ACTION_MOVE -> {
                if (dragging && ev.pointerCount == 1) {
                    // Deltas are measured against the previous event, not the down point: x of 100
                    // then 104 gives onDrag(4, ...).
                    val diffX = x - startPoints[0]
                    val diffY = y - previousPoints[0]
                    // Once false it stays false; with a slop of 8, a finger drifting 10 from the
                    // down point cancels the tap.
                    tapCandidate = tapCandidate && abs(x - downX) < touchSlop && abs(y - downY) < touchSlop
                    listener.onDrag(diffX, diffY)
                } else if (ev.pointerCount > 1) {
                    tapCandidate = false
                    val x2 = ev.getX(1)
                    val y2 = ev.getY(1)
                    val spanNow = sqrt((x2 - x) * (x2 - x) + (y2 - y) * (y2 - y))
                    val spanPrev = sqrt((startPoints[1] - startPoints[0]) * (startPoints[1] - startPoints[0]) +
                                        (previousPoints[1] - previousPoints[0]) * (previousPoints[1] - previousPoints[0]))
                    // A previous span of 100 and a current span of 150 give 1.5 for both axes; a
                    // previous span of 0 makes this infinite or NaN.
                    val scale = spanNow / spanPrev
                    val deltaAngle = calculateRotation(
                        startPoints[0], previousPoints[0],
                        startPoints[1], previousPoints[1],
                        x, y,
                        x2, y2
                    )
                    listener.onScale(scale, scale)
                    listener.onRotate(deltaAngle)
                    // Saved here so the next move compares against this event.
                    startPoints[1] = x2
                    previousPoints[1] = y2
                }
                startPoints[0] = x
                previousPoints[0] = y
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // Only the first two pointers are tracked; later ones are ignored.
                if (ev.actionIndex in 0..1) {
                    startPoints[ev.actionIndex] = ev.getX(ev.actionIndex)
                    previousPoints[ev.actionIndex] = ev.getY(ev.actionIndex)
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                if (ev.actionIndex == 0) {
                    // Once pointer 0 lifts, the remaining pointer takes index 0 in later events,
                    // so its position moves into slot 0 to keep the next drag delta from jumping.
                    startPoints[0] = ev.getX(1)
                    previousPoints[0] = ev.getY(1)
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            -> {
                dragging = false
                // A tap needs an UP with the candidate flag still set and a release before the
                // long-press timeout. onUp follows in both branches, and CANCEL takes this path too.
                if (ev.actionMasked == MotionEvent.ACTION_UP && tapCandidate &&
                    (ev.eventTime - downTime) < longPressTimeout) {
                    listener.onTap(x, y)
                    listener.onUp(x, y)
                } else {
                    listener.onUp(x, y)
                }
                tapCandidate = false
            }
        }
        return dragging
    }

    /**
     * Angles are taken along the line from pointer 1 to pointer 0, in degrees from -180 to 180.
     * The result is not wrapped, so going from 170 to -170 returns -340 rather than 20.
     */
    fun calculateRotation(
        startX0: Float, startY0: Float,
        startX1: Float, startY1: Float,
        currX0: Float, currY0: Float,
        currX1: Float, currY1: Float,
    ): Float {
        val startAngle = Math.toDegrees(
            atan2(
                startY0 - startY1,
                startX0 - startX1
            ).toDouble()
        ).toFloat()
        val currentAngle = Math.toDegrees(
            atan2(
                currY0 - currY1,
                currX0 - currX1
            ).toDouble()
        ).toFloat()
        return currentAngle - startAngle
    }
}
