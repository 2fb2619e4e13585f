package app.layout

/**
 * Stateless float helpers for rotation, size fitting and fading; every sizing method writes its
 * result as (width, height) into out[0] and out[1].
 */
object GeometryUtils {

    /** computes theta */
    fun computeRotation(x0: Float, y0: Float, x1: Float, y1: Float): Float {
        val denom = Math.hypot(x0.toDouble(), y0.toDouble()).toFloat()
        // Below a first-vector length of 1 the division below would blow up, so the rotation is
        // reported as 0.
        if (denom < 1f) return 0f
        val crossProduct = y1 * x0 - x1 * y0
        // Example: (x0, y0) = (10, 0) and (x1, y1) = (0, 1) give a cross product of 10, so 10 /
        // 100 = 0.1, about 5.73 degrees.
        val result = crossProduct / denom / denom
        return Math.toDegrees(result.toDouble()).toFloat()
    }

    /** Averages the rotation of the vectors (x0, y0) and (x1, y1) towards (px, py) */
    fun averageRotation(
        x0: Float, y0: Float,
        x1: Float, y1: Float,
        px: Float, py: Float
    ): Float {
        val angle1 = computeRotation(x0, y0, px, py)
        val angle2 = computeRotation(x1, y1, px, py)
        return (angle1 + angle2) / 2
    }

    /** Computes the size with the (targetW, targetH) aspect ratio that just covers (w, h). */
    fun computeFitSize(w: Float, h: Float, targetW: Float, targetH: Float, out: FloatArray) {
        val ratioX = w / targetW
        val ratioY = h / targetH
        // The larger ratio wins, so both sides end up at least (w, h). Example: 200x100 with
        // target 4:3 gives (200, 150).
        if (ratioX > ratioY) {
            out[0] = w
            out[1] = targetH * ratioX
        } else {
            out[0] = targetW * ratioY
            out[1] = h
        }
    }

    /** Computes the fill dimensions while maintaining the aspect ratio */
    fun computeFillSize(w: Float, h: Float, targetW: Float, targetH: Float, out: FloatArray) {
        val h2 = w * targetH / targetW
        // Example: 200x100 with target 4:3 gives h2 = 150 > 100, so out = (133.3, 100).
        if (h2 <= h || h <= 0f) {
            out[0] = w
            out[1] = h2
        } else {
            out[0] = targetW / targetH * h
            out[1] = h
        }
    }

    /** Computes the rotation angle difference between two vectors */
    fun angleDifference(x0: Float, y0: Float, x1: Float, y1: Float): Float {
        val angle0 = Math.toDegrees(Math.atan2(y0.toDouble(), x0.toDouble()))
        val angle1 = Math.toDegrees(Math.atan2(y1.toDouble(), x1.toDouble()))
        // Not wrapped, so the result can range from -360 to 360.
        return (angle0 - angle1).toFloat()
    }

    /** Computes a fading factor: 1 below a distance of 50, 0 above 100, linear in between */
    fun fadeFactor(touchY: Float): Float {
        val absY = Math.abs(touchY)
        if (absY < 50f) return 1f
        if (absY > 100f) return 0f
        // Example: a distance of 75 gives 1 - 25 / 50 = 0.5.
        return 1f - (absY - 50f) / 50f
    }
    /** Ratio of the lengths of the vectors (x0, y0) and (x1, y1) */
    fun scaleRatio(x0: Float, y0: Float, x1: Float, y1: Float): Float {
        // A zero-length second vector gives Infinity, or NaN if both are zero.
        return Math.hypot(x0.toDouble(), y0.toDouble()).toFloat() /
                Math.hypot(x1.toDouble(), y1.toDouble()).toFloat()
    }

    /** Shrinks one side of (w, h) so that width / height equals aspectRatio */
    fun computeClampedSize(
        w: Float,
        h: Float,
        aspectRatio: Float,
        out: FloatArray
    ) {
        val ratioX = w / aspectRatio
        // Example: 200x100 with aspectRatio 1 gives ratioX = 200 > 100, so out = (100, 100).
        if (ratioX <= h) {
            out[0] = w
            out[1] = ratioX
        } else {
            out[0] = h * aspectRatio
            out[1] = h
        }
    }
    fun angleBetweenPoints(x0: Float, y0: Float, x1: Float, y1: Float): Float {
        val angleRad = Math.atan2((y1 - y0).toDouble(), (x1 - x0).toDouble())
        // Rounds to whole degrees in (-180, 180], with ties going to even. Example: (0, 0) to (1,
        // 1) gives 45.
        return Math.rint(Math.toDegrees(angleRad).toFloat().toDouble()).toFloat()
    }
}
