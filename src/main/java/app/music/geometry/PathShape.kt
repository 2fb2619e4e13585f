/*
 * Holds a rounded rectangle or an arbitrary Path with its bounds, and keeps ConnectorLines
 * attached to its edges. Lines are stored under an edge key. transform moves the path and bounds
 * by a Matrix, then snaps each keyed line onto the matching edge of the new bounds. The enabled
 * flag gates adding and reading lines.
 */
package app.music.geometry

import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import android.util.SparseArray

class PathShape(
    left: Float = 0.0f,
    top: Float = 0.0f,
    right: Float = 0.0f,
    bottom: Float = 0.0f,
    radius: Float = 0f
) {
    companion object

    val bounds = RectF()
    val path = Path()
    private val lines = SparseArray<ConnectorLine>()

    private var enabled = false
    private var radius = 0f

    /**
     * The primary constructor always leaves the shape enabled, even with the all-zero default
     * rectangle.
     */
    init {
        setRect(left, top, right, bottom, radius)
        enabled = true
    }

    /**
     * Starts from the enabled empty rectangle, then swaps in a copy of the path with its exact
     * bounds; enabled follows isVisible.
     */
    constructor(value: Path, isVisible: Boolean = false) : this() {
        path.reset()
        path.set(value)
        path.computeBounds(bounds, true)
        enabled = isVisible
    }

    val bottom: Float get() = bounds.bottom

    val centerX: Float get() = bounds.centerX()

    val centerY: Float get() = bounds.centerY()

    val shape: Path get() = path

    val shapeBounds: RectF get() = bounds

    val height: Float get() = bounds.height()

    val isEmpty: Boolean get() = path.isEmpty || bounds.isEmpty

    val left: Float get() = bounds.left

    val right: Float get() = bounds.right

    val top: Float get() = bounds.top

    val width: Float get() = bounds.width()

    fun clearLines() {
        lines.clear()
    }

    fun getLine(key: Int): ConnectorLine? {
        // A disabled shape reports no lines, even ones stored while it was enabled.
        if (!enabled) return null
        return lines.get(key)
    }

    fun putLine(key: Int, value: ConnectorLine) {
        if (!enabled) return
        lines.put(key, value)
    }

    fun getLines(): SparseArray<ConnectorLine> = lines

    fun transform(matrix: Matrix) {
        path.transform(matrix)
        // mapRect stores the axis-aligned box of the mapped rectangle, so after a rotation the
        // lines follow that box.
        matrix.mapRect(bounds)

        val left = bounds.left
        val top = bounds.top
        val right = bounds.right
        val bottom = bounds.bottom

        // Each attached line is keyed by the edge it follows.
        for (i in 0 until lines.size()) {
            val key = lines.keyAt(i)
            val line = lines.valueAt(i)
            // Example: bounds (0, 0, 100, 50) scaled by 2 become (0, 0, 200, 100), and the
            // HORIZONTAL_END line moves to (0, 100)-(200, 100). Other keys are left alone.
            when (key) {
                ConnectorLine.ORIENTATION_HORIZONTAL_END ->
                    line.setPoints(left, bottom, right, bottom)
                ConnectorLine.ORIENTATION_HORIZONTAL_START ->
                    line.setPoints(left, top, right, top)
                ConnectorLine.ORIENTATION_VERTICAL_END ->
                    line.setPoints(right, top, right, bottom)
                ConnectorLine.ORIENTATION_VERTICAL_START ->
                    line.setPoints(left, top, left, bottom)
            }
        }
    }

    fun isEnabled(): Boolean = enabled

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setRect(x1: Float, y1: Float, x2: Float, y2: Float, radius: Float) {
        this.radius = radius
        bounds.set(x1, y1, x2, y2)
        path.reset()
        path.addRoundRect(bounds, radius, radius, Path.Direction.CCW)
    }

    /**
     * Rebuilds a plain rounded rectangle from the bounds, dropping any custom or transformed path.
     */
    fun setCornerRadius(radius: Float) {
        this.radius = radius
        path.reset()
        path.addRoundRect(bounds, radius, radius, Path.Direction.CCW)
    }

}
