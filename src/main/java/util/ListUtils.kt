package util

/** List helpers for Java callers. */
object ListUtils {
    /** The items as a list, in their order. */
    @JvmStatic
    fun <T> listOf(items: Array<T>): List<T> = items.toList()
}
