/*
 * Shows transitions as icons, each a name paired with a drawable resource, and tracks at most one
 * selected name per adapter. A click on an unselected item first reports the name and the attached
 * RecyclerView to the listener, then moves the selection, rebinding only the old and new rows.
 * clearSelection removes the highlight, which lets a caller keep one selection across several
 * adapters. The RecyclerView is held weakly between attach and detach, so the listener may receive
 * null.
 */
package transition.ui

import databinding.TransitionItemBinding
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

class TransitionAdapter(
    private val transitions: List<Pair<String, Int>>,
    private val listener: TransitionClickListener
) : RecyclerView.Adapter<TransitionAdapter.TransitionViewHolder>() {

    private var selectedTransition: String? = null
    private var recyclerViewRef: WeakReference<RecyclerView>? = null

    inner class TransitionViewHolder(val binding: TransitionItemBinding) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {

        fun bindTransition(transitionPair: Pair<String, Int>) {
            binding.transitionIcon.setImageResource(transitionPair.second)
            binding.transitionIcon.imageTintList = null
            // The selection is shown only through the view's selected state, matched by name
            // rather than by position.
            binding.transitionIcon.isSelected = TextUtils.equals(transitionPair.first, selectedTransition)
        }

        init {
            binding.root.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            val transition = transitions[absoluteAdapterPosition].first
            // Clicking the already selected item does nothing. The listener runs before the
            // selection moves, so this adapter still holds the old name during the call.
            if (!TextUtils.equals(transition, selectedTransition)) {
                listener.onTransitionSelected(
                    recyclerViewRef?.get(),
                    transition
                )
                selectTransition(transition)
            }
        }
    }

    override fun onBindViewHolder(
        holder: TransitionViewHolder,
        position: Int
    ) {
        holder.bindTransition(transitions[position])
    }

    override fun getItemCount(): Int {
        return transitions.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TransitionViewHolder {
        return TransitionViewHolder(
            TransitionItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Passed to the listener on click so it can tell which list the pick came from.
        recyclerViewRef = WeakReference(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerViewRef?.clear()
        recyclerViewRef = null
    }

    /**
     * Finds the rows of the old and new names in one pass, then refreshes each row that exists.
     * Example: with "b" selected at index 1 and a new pick of "d" at index 3, rows 1 and 3 are
     * notified. A name absent from the list is still stored, but no row is refreshed.
     */
    fun selectTransition(transition: String) {
        var index = 0
        var selectedIndex = -1
        var nextIndex = -1
        for (t in transitions) {
            // The loop exits early only once both rows are found; with no current selection, the
            // whole list is scanned.
            if (selectedIndex > -1 && nextIndex > -1) {
                break
            }
            if (TextUtils.equals(t.first, selectedTransition)) {
                selectedIndex = index
            }
            if (TextUtils.equals(t.first, transition)) {
                nextIndex = index
            }
            index++
        }
        // Set before notifying, so the rebinds read the new name.
        selectedTransition = transition
        if (selectedIndex > -1) {
            notifyItemChanged(selectedIndex)
        }
        if (nextIndex > -1) {
            notifyItemChanged(nextIndex)
        }
    }

    /**
     * Clears only when the current name is in this list; otherwise selectedTransition keeps its
     * value, even if it is not null.
     */
    fun clearSelection() {
        var index = 0
        for (t in transitions) {
            if (TextUtils.equals(t.first, selectedTransition)) {
                selectedTransition = null
                notifyItemChanged(index)
                return
            }
            index++
        }
    }
}
