package editor.filter

/** The one item selected across several lists (the makeup panel's group lists); listeners hear each change. */
class SelectionStore<T> {
    interface Listener<T> {
        fun onSelectionChanged(key: T, selected: Boolean)
    }

    private val listeners = mutableListOf<Listener<T>>()
    private var selected: T? = null

    fun addListener(listener: Listener<T>) {
        listeners += listener
    }

    fun isSelected(item: T): Boolean = selected == item

    fun select(item: T) {
        val previous = selected
        selected = item
        previous?.let { old -> listeners.toList().forEach { it.onSelectionChanged(old, false) } }
        listeners.toList().forEach { it.onSelectionChanged(item, true) }
    }

    fun clear() {
        val previous = selected ?: return
        selected = null
        listeners.toList().forEach { it.onSelectionChanged(previous, false) }
    }
}
