package app.doodle

/** The view that shows a canvas: layers ask it to redraw, to lay out again or to give feedback. */
interface ViewCallback {
    fun onHeightChanged(height: Int) {}

    fun invalidate()

    fun requestLayout()

    fun performHaptic(feedbackConstant: Int) {}
}
