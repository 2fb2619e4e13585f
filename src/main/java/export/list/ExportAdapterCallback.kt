package export.list

/** Supplies each export option's label and selection state, and takes the tapped option. */
interface ExportAdapterCallback {
    fun label(item: Any?): String
    fun isSelected(item: Any?): Boolean
    fun onItemClick(item: Any)
}
