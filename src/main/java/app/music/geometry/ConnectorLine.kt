/*
 * Models a straight segment that can be drawn as a rounded bar and hit-tested. setShape builds the
 * bar path and a matching Region from the current points. Once a nonzero shape is set, setPoints
 * rebuilds both, so a moved line keeps its drawing and touch area in step. Lines link to other
 * lines at their start and end, and equality rests on a random id, so two lines with the same
 * points stay distinct.
 */
package app.music.geometry

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import java.util.UUID
import kotlin.math.hypot

class ConnectorLine(
    visibleStartX: Float,
    visibleStartY: Float,
    visibleEndX: Float,
    visibleEndY: Float
) {
    companion object {
        /**
         * VERTICAL_START and HORIZONTAL_START share values with VERTICAL and HORIZONTAL; PathShape
         * uses the START and END values as edge keys.
         */
        const val ORIENTATION_DIAGONAL = 0
        const val ORIENTATION_VERTICAL = 1
        const val ORIENTATION_HORIZONTAL = 2
        const val ORIENTATION_VERTICAL_START = 1
        const val ORIENTATION_VERTICAL_END = 4
        const val ORIENTATION_HORIZONTAL_START = 2
        const val ORIENTATION_HORIZONTAL_END = 8
    }

    /**
     * Random for each instance; equals and hashCode use only this, so link sets hold lines by
     * instance rather than by coordinates.
     */
    val id = UUID.randomUUID().toString()
    /**
     * Stored as startX, startY, endX, endY; the property hands out the live array.
     */
    val points = floatArrayOf(visibleStartX, visibleStartY, visibleEndX, visibleEndY)

    private var sortOrder = 0
    private var layerIndex = -1
    private val startLinks = mutableSetOf<ConnectorLine>()
    private val endLinks = mutableSetOf<ConnectorLine>()
    private val path = Path()
    private val bounds = RectF()
    private val shapeBounds = Region()
    private val shapeRegion = Region()
    private var width = 0.0f
    private var height = 0.0f
    private var radius = 0f

    fun addEndLink(line: ConnectorLine) {
        endLinks.add(line)
    }

    fun addStartLink(line: ConnectorLine) {
        startLinks.add(line)
    }

    fun clearEndLinks() {
        endLinks.clear()
    }

    fun clearStartLinks() {
        startLinks.clear()
    }

    fun draw(canvas: Canvas, paint: Paint) {
        // Diagonal lines and lines never shaped have an empty path and draw nothing.
        if (!path.isEmpty) {
            canvas.drawPath(path, paint)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConnectorLine) return false
        if (id != other.id) return false
        return true
    }

    val endX: Float get() = points[2]

    val endY: Float get() = points[3]

    val layerIndex0: Int get() = layerIndex

    val endLinks0: Set<ConnectorLine> get() = endLinks

    val startLinks0: Set<ConnectorLine> get() = startLinks

    /**
     * The Region stays empty until setShape has built a vertical or horizontal shape.
     */
    fun contains(x: Int, y: Int): Boolean = shapeRegion.contains(x, y)

    /**
     * This is the diagonal of the bounding box; for the vertical and horizontal lines that
     * setShape handles, it equals the segment length.
     */
    val length: Float get() = hypot(((maxX - minX).toDouble()), ((maxY - minY).toDouble())).toFloat()

    val maxX: Float get() = kotlin.math.max(points[0], points[2])

    val maxY: Float get() = kotlin.math.max(points[1], points[3])

    val minX: Float get() = kotlin.math.min(points[0], points[2])

    val minY: Float get() = kotlin.math.min(points[1], points[3])

    /**
     * Vertical is checked first, so a zero-length line reads as vertical.
     */
    val orientation: Int
        get() = when {
            startX == endX -> ORIENTATION_VERTICAL
            startY == endY -> ORIENTATION_HORIZONTAL
            else -> ORIENTATION_DIAGONAL
        }

    fun setPoints(x1: Float, y1: Float, x2: Float, y2: Float) {
        points[0] = x1
        points[1] = y1
        points[2] = x2
        points[3] = y2
        // A zero in any field means setShape has not been called with a usable shape, so only the
        // points change.
        if (width != 0.0f && height != 0.0f && radius != 0f) {
            setShape(width, height, radius)
        }
    }

    fun setSortOrder(order: Int) {
        sortOrder = order
    }

    fun setLayerIndex(layerIndex: Int) {
        this.layerIndex = layerIndex
    }

    override fun toString(): String {
        return "Line(startX = ${points[0]}, startY = ${points[1]}, " +
                "endX = ${points[2]}, endY = ${points[3]})"
    }

    fun setShape(width: Float, height: Float, radius: Float) {
        this.width = width
        this.height = height
        this.radius = radius
        path.reset()

        // Each case centers a rectangle on the segment's midpoint, found as the smaller coordinate
        // plus half the length.
        val hLength = width / 2.0f
        val vLength = height / 2.0f

        when {
            startX == endX -> {
                // Example: a line from (50, 10) to (50, 110) with width 20 and height 8 gives
                // centerY 60 and the rectangle (46, 50, 54, 70).
                val centerY = minY + length / 2.0f
                val left = startX - vLength
                val top = centerY - hLength
                val right = startX + vLength
                val bottom = centerY + hLength
                path.addRoundRect(left, top, right, bottom, radius, radius, Path.Direction.CCW)
                bounds.set(left, top, right, bottom)
                shapeBounds.set(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
                shapeRegion.setPath(path, shapeBounds)
            }
            startY == endY -> {
                val centerX = minX + length / 2.0f
                val left = centerX - hLength
                val top = startY - vLength
                val right = centerX + hLength
                val bottom = startY + vLength
                path.addRoundRect(left, top, right, bottom, radius, radius, Path.Direction.CCW)
                bounds.set(left, top, right, bottom)
                shapeBounds.set(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
                shapeRegion.setPath(path, shapeBounds)
            }
        }
    }

    val startX: Float get() = points[0]

    val startY: Float get() = points[1]

    override fun hashCode(): Int = id.hashCode()

}
