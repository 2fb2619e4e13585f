package editor.filter

import android.view.LayoutInflater
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * A panel's item list. A click on a row asks the listener what to do with the item; unless it answers
 * NOTHING, the adapter then takes the click ([onItemClicked]).
 */
abstract class BaseItemAdapter<T : Any, VH : RecyclerView.ViewHolder>(
    private val listener: FilterAdapterListener<T>,
    diffCallback: DiffUtil.ItemCallback<T>
) : ListAdapter<T, VH>(diffCallback) {

    interface FilterAdapterListener<T> {
        fun onItemClicked(item: T) {}

        /** [position] in this list, [absolutePosition] in the whole (concatenated) list. */
        fun onItemSelected(item: T, position: Int, absolutePosition: Int): ItemAction

        fun updateItem(item: T) {}

        fun onRangeChanged(position: Int, count: Int) {}

        fun onSelectionChanged(newPosition: Int, oldPosition: Int) {}

        fun provideInflater(): LayoutInflater

        /** Told of each item the list shows. */
        fun onItemBound(item: T) {}
    }

    enum class ItemAction { SELECTED, UPDATE, NOTHING }

    enum class ItemState { SELECTED, UPDATED }

    fun listener(): FilterAdapterListener<T> = listener

    abstract fun onItemClicked(item: T, position: Int, absolutePosition: Int, state: ItemState)

    fun handleClick(position: Int, absolutePosition: Int) {
        val item = getItem(position)
        listener.onItemClicked(item)
        val state = when (listener.onItemSelected(item, position, absolutePosition)) {
            ItemAction.SELECTED -> ItemState.SELECTED
            ItemAction.UPDATE -> ItemState.UPDATED.also { listener.updateItem(item) }
            ItemAction.NOTHING -> return
        }
        onItemClicked(item, position, absolutePosition, state)
    }
}
