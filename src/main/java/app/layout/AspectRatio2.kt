package app.layout

/**
 * A canvas aspect ratio, width over height. The default one is free: [ratio] 0 puts no
 * constraint on the canvas (LayerCanvasView.fitViewport then uses the whole size).
 */
class AspectRatio2(val ratioWidth: Float, val ratioHeight: Float) {

    val ratio: Float
        get() = if (ratioWidth <= 0f || ratioHeight <= 0f) 0f else ratioWidth / ratioHeight

    companion object {
        fun default() = AspectRatio2(0f, 0f)
        fun fromSize(width: Int, height: Int) = AspectRatio2(width.toFloat(), height.toFloat())
        fun square() = AspectRatio2(1f, 1f)
        fun wideLandscape() = AspectRatio2(16f, 9f)
        fun tallPortrait() = AspectRatio2(9f, 16f)
        fun portrait() = AspectRatio2(3f, 4f)
        fun landscape() = AspectRatio2(4f, 3f)
        fun narrowPortrait() = AspectRatio2(2f, 3f)
        fun narrowLandscape() = AspectRatio2(3f, 2f)
        fun extraWideLandscape() = AspectRatio2(2f, 1f)
        fun extraTallPortrait() = AspectRatio2(1f, 2f)
    }
}
