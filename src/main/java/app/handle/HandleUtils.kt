package app.handle

import android.util.SparseArray
import app.music.geometry.ConnectorLine
import sticker.ShapeSticker
import sticker.Sticker
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Links the edge handles of a grid of shapes. Each shape keeps one line per edge (keys 1 left,
 * 2 top, 4 right, 8 bottom). A handle's start links are the same edges of other shapes on the same
 * divider, its end links the facing edges of the shapes across it; dragging the handle resizes
 * both groups.
 */
object HandleUtils {
    private val START_EDGES = intArrayOf(ConnectorLine.ORIENTATION_VERTICAL_START, ConnectorLine.ORIENTATION_HORIZONTAL_START)

    fun linkHandles(layers: List<Sticker>, handleMap: SparseArray<ConnectorLine>) {
        handleMap.clear()
        val edges = mutableListOf<Pair<Int, ConnectorLine>>()
        for (shape in layers.filterIsInstance<ShapeSticker>()) {
            val lines = shape.getShape()?.getLines() ?: continue
            for (i in 0 until lines.size()) edges.add(lines.keyAt(i) to lines.valueAt(i))
        }
        for ((index, edge) in edges.withIndex()) {
            val (key, line) = edge
            line.clearStartLinks()
            line.clearEndLinks()
            handleMap.put(index, line)
            val vertical = key == 1 || key == 4
            val start = key in START_EDGES
            for ((otherKey, other) in edges) {
                if (other === line || (otherKey == 1 || otherKey == 4) != vertical) continue
                if (!sameDivider(line, other, vertical)) continue
                if (otherKey == key) line.addStartLink(other)
                else if ((otherKey in START_EDGES) != start) line.addEndLink(other)
            }
        }
    }

    /** Two parallel edges lie on one divider when they overlap along it and the gap across is small. */
    private fun sameDivider(a: ConnectorLine, b: ConnectorLine, vertical: Boolean): Boolean {
        val overlap = if (vertical) min(a.maxY, b.maxY) - max(a.minY, b.minY) else min(a.maxX, b.maxX) - max(a.minX, b.minX)
        val gap = if (vertical) abs(a.minX - b.minX) else abs(a.minY - b.minY)
        return overlap > 0f && gap <= max(a.length, b.length) / 10f
    }
}
