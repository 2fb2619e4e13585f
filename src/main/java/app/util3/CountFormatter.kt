/*
 * Shows counts under 1000 unchanged and larger ones in thousands, e.g. 1500 becomes 1.5k.
 */
package app.util3

object CountFormatter {

    fun formatCount(count: Int): String {
        if (count < 1000) return count.toString()
        return String.format("%.1fk", count / 1000f)
    }
}
