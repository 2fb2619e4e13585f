/*
 * Immutable integer rectangle given by its four edges, with value equality over all edges and an
 * overlap test that excludes shared edges.
 */
package graphics.geometry

class IntRect(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int
) {
    companion object {
        val Zero = IntRect(0, 0, 0, 0)
    }

    /**
     * Width and height go negative when right < left or bottom < top; isEmpty is true for both
     * zero and negative extents.
     */
    val width: Int get() = right - left

    val height: Int get() = bottom - top

    val isEmpty: Boolean get() = left >= right || top >= bottom

    override fun equals(other: Any?) : Boolean {
        if (this === other) {
            return true
        }
        if (other !is IntRect) {
            return false
        }
        if (left != other.left) {
            return false
        }
        if (top != other.top) {
            return false
        }
        if (right != other.right) {
            return false
        }
        if (bottom != other.bottom) {
            return false
        }
        return true
    }

    /**
     * Combines the edges in the same order that equals checks them, so equal rectangles hash
     * alike.
     */
    override fun hashCode() : Int {
        var result = left.hashCode()
        result = result * 31 + top.hashCode()
        result = result * 31 + right.hashCode()
        result = result * 31 + bottom.hashCode()
        return result
    }

    fun overlaps(other: IntRect): Boolean {
        // The comparisons are strict: rectangles that only share an edge, e.g. (0,0,10,10) and
        // (10,0,20,10), do not overlap.
        return right > other.left && other.right > left &&
                bottom > other.top && other.bottom > top
    }

    override fun toString(): String {
        val l = left
        val t = top
        val r = right
        val b = bottom
        return "IntRectCompat.fromLTRB($l, $t, $r, $b)"
    }
}
