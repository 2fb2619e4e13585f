package transition.ui

import androidx.recyclerview.widget.RecyclerView

/** Told which transition effect was tapped, and in which list. */
interface TransitionClickListener {
    fun onTransitionSelected(recyclerView: RecyclerView?, transition: String)
}
