package graphics.geometry

/** An int width and height (FloatUtils.isAlignedPair). */
data class IntSize(val width: Int, val height: Int) {
    fun isEmpty(): Boolean = width <= 0 || height <= 0
}
