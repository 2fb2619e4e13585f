/*
 * Lets list items be dragged left or right; swiping is disabled. Each step of a drag reports the
 * two binding positions to the listener, first as onDragging and then as onMove. The start of a
 * drag and the release of the item are also forwarded.
 */
package editor.panel

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** Long-press drag of a horizontal list's items, reported to the listener step by step. */
class ReorderCallback(private val listener: Listener) : ItemTouchHelper.Callback() {

    interface Listener {
        fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder, actionState: Int)
        fun onDragging(viewHolder: RecyclerView.ViewHolder, fromPoint: Int, targetPoint: Int)
        fun onClearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder)
        fun onMove(fromPosition: Int, targetPosition: Int)
    }

    /**
     * Zero swipe flags mean onSwiped is never called.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) =
        makeMovementFlags(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)

    override fun onMove(
        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
    ): Boolean {
        val from = viewHolder.bindingAdapterPosition
        val to = target.bindingAdapterPosition
        listener.onDragging(viewHolder, from, to)
        listener.onMove(from, to)
        // Returning true tells ItemTouchHelper the item has moved, so the listener's onMove must
        // reorder the adapter's data to match.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // Only the start of a drag is forwarded; the null holder sent when the gesture goes idle
        // is not.
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            listener.onSelectedChanged(viewHolder, actionState)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // The base call resets the view's drag translation before the listener sees the dropped
        // item.
        super.clearView(recyclerView, viewHolder)
        listener.onClearView(recyclerView, viewHolder)
    }
}
