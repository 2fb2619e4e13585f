package doodle

/** Shapes the doodle brush draws: free hand, arrow, straight line, rectangle, circle. */
enum class DoodleShape {
    FREE, ARROW, LINE, RECT, CIRCLE
}
