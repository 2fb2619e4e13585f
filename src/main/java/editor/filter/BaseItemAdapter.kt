package editor.filter

import android.view.LayoutInflater
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the panels' item lists: a tap on an item goes to the [listener], whose [ItemAction] tells
 * the list whether the item is now the selected one or only needs redrawing.
 */
abstract class BaseItemAdapter<T : Any, VH : RecyclerView.ViewHolder>(
    val listener: FilterAdapterListener<T>,
    diff: DiffUtil.ItemCallback<T>
) : ListAdapter<T, VH>(diff) {

    enum class ItemAction { SELECTED, UPDATE, NOTHING }

    interface FilterAdapterListener<T> {
        /** [groupIndex]: the item's place in its own list; [itemOffset]: its place in the whole list. */
        fun onItemAction(item: T, groupIndex: Int, itemOffset: Int): ItemAction

        fun provideInflater(): LayoutInflater

        fun onItemBound(item: T) {}
    }
}
