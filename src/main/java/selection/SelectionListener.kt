package selection

/** Told when the selector's shared selection changes. */
interface SelectionListener {
    fun onSelected(item: Any)
    fun onUnselected(item: Any)
    fun onMoved(fromPos: Int, toPos: Int)
}
