package menu

/** Click and long-click handler for a wrapped menu item. */
interface ActionCallback {
    fun onItemClick(item: Any?)
    fun onItemLongClick(item: Any?)
}
