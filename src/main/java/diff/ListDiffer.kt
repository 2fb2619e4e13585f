package diff

import compare.ItemMatcher

/**
 * Compares an old and a new list by the matcher: new items without a match are added, old items
 * without a match are removed, and old items with a match are changed.
 */
class ListDiffer(
    private val oldList: List<Any?>,
    private val newList: List<Any?>,
    private val matcher: ItemMatcher
) {
    fun diff(): Result {
        val added = newList.filter { n -> oldList.none { matcher.areItemsTheSame(it, n) } }
        val removed = oldList.filter { o -> newList.none { matcher.areItemsTheSame(o, it) } }
        val changed = oldList - removed.toSet()
        return Result(added, removed, changed)
    }

    class Result(val added: List<Any?>, val removed: List<Any?>, val changed: List<Any?>) {
        fun dispatchTo(callback: SubscribePagerFragment) {
            removed.forEach { callback.onRemoved(it) }
            added.forEach { callback.onAdded(it) }
            changed.forEach { callback.onChanged(it) }
        }
    }
}
