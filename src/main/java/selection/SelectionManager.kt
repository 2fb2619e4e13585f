/*
 * Keeps one process-wide list of picked items with no duplicates and notifies registered listeners
 * of each change, each call iterating a copy of the listener list.
 */
package selection

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/** The gallery selector's picked items, in pick order, shared by its list and detail screens. */
object SelectionManager {
    private val selected = ArrayList<Any>()
    private val listeners = ArrayList<SelectionListener>()

    fun select(item: Any) {
        if (selected.contains(item)) return
        selected.add(item)
        // Iterating a copy lets a listener register or unregister during the callback.
        listeners.toList().forEach { it.onSelected(item) }
    }

    fun deselect(item: Any) {
        if (!selected.remove(item)) return
        listeners.toList().forEach { it.onUnselected(item) }
    }

    fun isSelected(item: Any): Boolean = selected.contains(item)

    /**
     * Zero-based pick position, or -1 when the item is not picked.
     */
    fun indexOf(item: Any): Int = selected.indexOf(item)

    fun selectedCount(): Int = selected.size

    fun selectedItems(): List<Any> = selected.toList()

    fun clear() {
        // The items are copied before clearing, so each one still gets its own onUnselected after
        // the list is empty.
        val items = selected.toList()
        selected.clear()
        items.forEach { item -> listeners.toList().forEach { it.onUnselected(item) } }
    }

    /** Listens while the lifecycle lives. */
    fun register(lifecycle: Lifecycle, listener: SelectionListener) {
        listeners.add(listener)
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                listeners.remove(listener)
            }
        })
    }
}
