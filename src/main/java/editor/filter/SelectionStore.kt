package editor.filter

import androidx.recyclerview.widget.RecyclerView

/**
 * One selection shared by several lists (hosts): the item and the host it was picked in. The same item
 * may stand in two hosts; it shows as selected only in the one it was picked in. Observers hear of the
 * item that lost the selection, then of the one that got it.
 */
class SelectionStore {
    interface SelectionObserver {
        fun onSelectionChanged(item: Any, selected: Boolean)
    }

    private val hosts = ArrayList<SelectionHost>()
    private val observers = ArrayList<SelectionObserver>()
    private var selected: Any? = null
    private var selectedHost: String? = null

    fun attach(host: SelectionHost) {
        hosts.add(host)
    }

    fun addObserver(observer: SelectionObserver) {
        observers.add(observer)
    }

    fun isSelected(item: Any, hostId: String): Boolean {
        val current = selected ?: return false
        return hostId == selectedHost && hosts.firstOrNull { it.hostId() == hostId }?.isSameItem(current, item) == true
    }

    /** Selects the item in the first host that lists it; an item no host lists changes nothing. */
    fun select(item: Any) {
        val host = hosts.firstOrNull { it.positionOf(item) != RecyclerView.NO_POSITION } ?: return
        toggle(item, host.hostId())
    }

    /** Moves the selection to [item] in host [hostId]; the item already selected there stays so. */
    fun toggle(item: Any, hostId: String) {
        if (isSelected(item, hostId)) return
        val previous = selected
        selected = item
        selectedHost = hostId
        if (previous != null) observers.forEach { it.onSelectionChanged(previous, false) }
        observers.forEach { it.onSelectionChanged(item, true) }
    }

    /** Nothing is selected any more; observers hear of the item that lost the selection. */
    fun clear() {
        val previous = selected ?: return
        selected = null
        selectedHost = null
        observers.forEach { it.onSelectionChanged(previous, false) }
    }
}
