package editor.filter

/** A list that shares one SelectionStore with others. */
interface SelectionHost {
    fun hostId(): String

    fun isSameItem(oldItem: Any, newItem: Any): Boolean

    /** The item's position in this list, or RecyclerView.NO_POSITION. */
    fun positionOf(item: Any): Int
}
