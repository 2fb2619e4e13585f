/*
 * Keeps an axis-aligned bounding rect and its four corner points for a sticker, moves both through
 * one scratch Matrix, and passes state changes on to view and layer listeners. transform and
 * translate each build a fresh delta in the matrix and apply it in place to boundsRect and
 * corners. They then call the onBoundsChanged hook, which subclasses override to follow the new
 * rect. The listener references are weak, except the LayerCallbacks one, so a notification does
 * nothing once its target is gone or was never set.
 */
package sticker

import android.graphics.Matrix
import android.graphics.RectF
import app.doodle.LayerCallbacks
import app.doodle.LayerListener
import app.doodle.LayerMatrixListener
import app.doodle.ViewCallback
import app.layer.view.CollageLayout
import java.lang.ref.WeakReference

abstract class BaseSticker(
    private val pivotX: Float,
    private val pivotY: Float,
    private val baseWidth: Float,
    private val baseHeight: Float,
) : Sticker {

    /** Bit 1: visible, bit 2: locked */
    private var flags = 3

    private var flipped: Boolean = false
    private var stickerId: Int = -1
    private var settings: Sticker.Bounds = Sticker.Bounds()
    val boundsRect: RectF = RectF(0f, 0f, baseWidth, baseHeight)
    /**
     * Four x,y pairs going clockwise from top-left: indices 0-1 are top-left, 2-3 top-right, 4-5
     * bottom-right and 6-7 bottom-left, the same order updateCorners writes.
     */
    private val corners = floatArrayOf(
        0f, 0f,
        baseWidth, 0f,
        baseWidth, baseHeight,
        0f, baseHeight
    )

    /** Scratch matrix used to move the bounds and corners */
    private val matrix: Matrix = Matrix()
    private var callbackRef: WeakReference<ViewCallback>? = null
    /**
     * Held strongly, unlike the weak references around it; it supplies the layout, scale and
     * handle positions, and getScale falls back to 1 without it.
     */
    private var listener: LayerCallbacks? = null
    private var layerListenerRef: WeakReference<LayerListener>? = null
    private var secondaryListenerRef: WeakReference<LayerMatrixListener>? = null

    override fun setBounds(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ) {
        // The scale factors are the requested size over width and height. A 200-wide
        // target over a width of 100 gives hmul 2.
        transform(left, top, right, bottom, (right - left) / width, (bottom - top) / height)
    }

    /**
     * Returns true if the given point lies inside this sticker’s bounding rect.
     */
    open fun containsPoint(x: Float, y: Float) = boundsRect.contains(x, y)
    /**
     * Scales about the current center by hmul and vmul, then moves that center to the midpoint of
     * (x1,y1)-(x2,y2), so the size comes from the factors and not from the edges. Example: rect
     * 0,0,100,100 with transform(200, 0, 400, 100, 2, 1) scales to -50,0,150,100, then shifts by
     * (250, 0) to 200,0,400,100.
     */
    open fun transform(
        x1: Float,
        y1: Float,
        x2: Float,
        y2: Float,
        hmul: Float,
        vmul: Float
    ) {
        // The matrix holds only this call's delta, so it must start from identity or earlier moves
        // would be applied again.
        matrix.reset()
        matrix.postScale(hmul, vmul, boundsRect.centerX(), boundsRect.centerY())
        matrix.postTranslate(
            x1 + (x2 - x1) / 2f - boundsRect.centerX(),
            y1 + (y2 - y1) / 2f - boundsRect.centerY()
        )
        // mapRect and mapPoints overwrite boundsRect and corners in place, so the two stay in step
        // only while every move goes through this matrix.
        matrix.mapRect(boundsRect)
        matrix.mapPoints(corners)
        onBoundsChanged()
    }

    open fun translate(
        dx: Float,
        dy: Float
    ) {
        matrix.reset()
        matrix.postTranslate(dx, dy)
        matrix.mapRect(boundsRect)
        matrix.mapPoints(corners)
        onBoundsChanged()
    }

    /**
     * Runs last in transform and translate, once boundsRect and corners hold the new position.
     */
    open fun onBoundsChanged() {

    }

    override val id: Int get() = stickerId

    override val angle: Float get() = pivotX

    override val left2: Float get() = pivotY
    override val top: Float get() = boundsRect.top
    override val right: Float get() = boundsRect.right
    override val bottom: Float get() = boundsRect.bottom
    override val left: Float get() = boundsRect.left

    override val bounds: Sticker.Bounds get() = settings

    fun getBaseWidth(): Float = baseWidth

    fun getBaseHeight(): Float = baseHeight

    fun getCorners(): FloatArray = corners

    fun getMatrix(): Matrix = matrix

    fun getFlags(): Int = flags

    fun setFlags(flags: Int) {
        this.flags = flags
    }

    open fun isVisible(): Boolean = (flags and 1) != 0

    open fun isLocked(): Boolean = (flags and 2) != 0

    fun isFlipped(): Boolean = flipped

    fun setFlipped(flipped: Boolean) {
        this.flipped = flipped
    }

    fun getLayerListenerRef(): WeakReference<LayerListener>? {
        return layerListenerRef
    }

    /**
     * Clears bit 2 and sets it again only when locking, leaving the visible bit alone; for example
     * flags 3, the start value meaning visible and locked, unlocks to 1. The view is invalidated
     * only when the state actually changes.
     */
    open fun setLocked(locked: Boolean) {
        if (isLocked() != locked) {
            flags = (flags and 2.inv()) or (if (locked) 2 else 0)
            notifyCallback()
        }
    }

    open fun setStickerId(id: Int) {
        stickerId = id
    }

    open fun setSettings(set: Sticker.Bounds) {
        settings = set
    }

    /**
     * Rebuilds the corner points from boundsRect, replacing whatever the matrix wrote there, in
     * the same clockwise order as the initial array.
     */
    fun updateCorners() {
        corners[0] = boundsRect.left
        corners[1] = boundsRect.top
        corners[2] = boundsRect.right
        corners[3] = boundsRect.top
        corners[4] = boundsRect.right
        corners[5] = boundsRect.bottom
        corners[6] = boundsRect.left
        corners[7] = boundsRect.bottom
    }

    fun setCallback(callback: ViewCallback) {
        callbackRef = WeakReference(callback)
    }

    fun setListener(listener: LayerCallbacks) {
        this.listener = listener
    }

    fun notifyCallback() = callbackRef?.get()?.invalidate()

    open fun notifyLayerListener(layer: Sticker) {
        layerListenerRef?.get()?.onLayerUpdated(layer)
    }

    fun setLayerListener(listener: LayerListener) {
        layerListenerRef = WeakReference(listener)
    }

    fun getSecondaryListenerRef(): WeakReference<LayerMatrixListener>? {
        return secondaryListenerRef
    }

    fun setSecondaryListener(listener: LayerMatrixListener) {
        secondaryListenerRef = WeakReference(listener)
    }

    fun notifyCallbackEvent(eventCode: Int) = callbackRef?.get()?.performHaptic(eventCode)

    fun dispatchLayerUpdate(
        layer: Sticker,
        flag: Boolean,
        flip: Boolean,
        fromList: Boolean
    ) = listener?.onLayerChanged(layer, flag, flip, fromList)

    fun getLayout(): CollageLayout? = listener?.getLayout()

    fun getScale(): Float = listener?.getScale() ?: 1f
    /**
     * Passes the current edges through the open left/top/right/bottom getters, so a subclass that
     * overrides them changes the positions sent here.
     */
    fun getStartHandle(): Float? = listener?.getStartHandle(this, left, top, right, bottom)
    fun getEndHandle(): Float? = listener?.getEndHandle(this, left, top, right, bottom)

}
