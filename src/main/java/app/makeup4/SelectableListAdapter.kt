package app.makeup4

import android.view.LayoutInflater
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/** A picker list whose tapped item the host accepts or not ([SelectionCallback]). */
abstract class SelectableListAdapter<T : Any>(diffCallback: DiffUtil.ItemCallback<T>) :
    ListAdapter<T, RecyclerView.ViewHolder>(diffCallback) {

    /** What the host made of a tap: the item is now selected, its row must be redrawn, or nothing. */
    enum class ItemState { SELECTED, UPDATE, NOTHING }

    interface SelectionCallback<T> {
        fun onItemSelected(item: T, position: Int, adapterPosition: Int): ItemState
        fun getInflater(): LayoutInflater
    }
}
