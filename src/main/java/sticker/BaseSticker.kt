package sticker

import android.graphics.Matrix
import android.graphics.RectF
import app.doodle.LayerCallbacks
import app.doodle.LayerListener
import app.doodle.LayerMatrixListener
import app.doodle.ViewCallback
import app.layer.view.Layout2
import java.lang.ref.WeakReference

/**
 * Holds a sticker's axis-aligned bounds and its four corner points. Both are mapped through the
 * same scratch matrix, so they stay in step.
 */
abstract class BaseSticker(
    private val pivotX: Float,
    private val pivotY: Float,
    private val width: Float,
    private val height: Float,
) : Sticker {

    /** Bit 1: visible, bit 2: locked */
    private var flags = 3

    private var flipped: Boolean = false
    private var stickerId: Int = -1
    private var settings: Sticker.Bounds = Sticker.Bounds()
    private val bounds: RectF = RectF(0f, 0f, width, height)
    /**
     * Corners are x,y pairs in the order top-left, top-right, bottom-right, bottom-left.
     * updateCorners rebuilds them in this same order.
     */
    private val corners = floatArrayOf(
        0f, 0f,
        width, 0f,
        width, height,
        0f, height
    )

    /** Scratch matrix used to move the bounds and corners */
    private val matrix: Matrix = Matrix()
    /**
     * Held weakly so the sticker does not keep the view alive. notifyCallback and
     * notifyCallbackEvent do nothing once it has been collected.
     */
    private var callbackRef: WeakReference<ViewCallback>? = null
    /**
     * Unlike the other listeners, this one is held strongly.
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
        // The scale factors are the requested size over getWidth() and getHeight(). A 200-wide
        // target over a width of 100 gives hmul 2.
        transform(left, top, right, bottom, (right - left) / getWidth(), (bottom - top) / getHeight())
    }

    /**
     * Returns true if the given point lies inside this sticker’s bounding rect.
     */
    open fun containsPoint(x: Float, y: Float) = bounds.contains(x, y)
    open fun transform(
        x1: Float,
        y1: Float,
        x2: Float,
        y2: Float,
        hmul: Float,
        vmul: Float
    ) {
        // The matrix is shared scratch state, so it is reset first. Otherwise earlier operations
        // would compound into this mapping.
        matrix.reset()
        // Scaling about the current centre keeps the centre fixed, and the translate then moves it
        // to the midpoint of the target. For bounds 0..100 (centre 50) and hmul 2, the result is
        // -50..150. A target of 200..400 has midpoint 300, so the shift is 250, giving 200..400.
        matrix.postScale(hmul, vmul, bounds.centerX(), bounds.centerY())
        matrix.postTranslate(
            x1 + (x2 - x1) / 2f - bounds.centerX(),
            y1 + (y2 - y1) / 2f - bounds.centerY()
        )
        // With only scale and translate, the mapped rect stays axis-aligned, so mapRect is exact
        // here.
        matrix.mapRect(bounds)
        matrix.mapPoints(corners)
        // Runs after bounds and corners are both updated, so overrides see the final geometry.
        onBoundsChanged()
    }

    open fun translate(
        dx: Float,
        dy: Float
    ) {
        matrix.reset()
        matrix.postTranslate(dx, dy)
        matrix.mapRect(bounds)
        matrix.mapPoints(corners)
        onBoundsChanged()
    }

    open fun onBoundsChanged() {

    }

    override fun getId(): Int = stickerId

    override fun getAngle(): Float = pivotX

    override fun getLeft2(): Float = pivotY
    override fun getTop(): Float = bounds.left
    override fun getRight(): Float = bounds.bottom
    override fun getBottom(): Float = bounds.right
    override fun getLeft(): Float = bounds.top

    override fun getBounds(): Sticker.Bounds {
        return settings
    }

    fun getWidth2(): Float = width

    fun getHeight2(): Float = height

    fun getBounds2(): RectF = bounds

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

    open fun setLocked(locked: Boolean) {
        if (isLocked() != locked) {
            // Clears bit 2, then sets it only when locking, leaving the visible bit untouched. The
            // callback fires only on a real change.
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

    fun updateCorners() {
        corners[0] = bounds.left
        corners[1] = bounds.top
        corners[2] = bounds.right
        corners[3] = bounds.top
        corners[4] = bounds.right
        corners[5] = bounds.bottom
        corners[6] = bounds.left
        corners[7] = bounds.bottom
    }

    fun setCallback(callback: ViewCallback) {
        callbackRef = WeakReference(callback)
    }

    fun setListener(listener: LayerCallbacks) {
        this.listener = listener
    }

    fun notifyCallback() = callbackRef?.get()?.onStickerChanged()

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

    fun notifyCallbackEvent(eventCode: Int) = callbackRef?.get()?.onStickerEvent(eventCode)

    fun dispatchLayerUpdate(
        layer: Sticker,
        flag: Boolean,
        flip: Boolean,
        fromList: Boolean
    ) = listener?.onLayerChanged(layer, flag, flip, fromList)

    fun getLayout(): Layout2? = listener?.getLayout()

    /**
     * Falls back to 1 when no listener is set.
     */
    fun getScale(): Float = listener?.getScale() ?: 1f
    fun getStartHandle(): Float? = listener?.getStartHandle(this, getTop(), getLeft(), getBottom(), getRight())
    fun getEndHandle(): Float? = listener?.getEndHandle(this, getTop(), getLeft(), getBottom(), getRight())

}
