package graphics.geometry

/** A point in float coordinates (FloatUtils.normalizeNegativeZero). */
data class Offset(val x: Float, val y: Float)
