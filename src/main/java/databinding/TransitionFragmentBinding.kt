/*
 * Inflates transition_fragment and finds its list container and its apply-all and confirm buttons
 * by id at construction.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import res.R

/** Binding of layout transition_fragment: the transition panel. */
class TransitionFragmentBinding private constructor(val root: View) {
    /**
     * Typed as ViewGroup, so the view under this id must be a ViewGroup and can hold added
     * children.
     */
    val transitionListContainer: ViewGroup = root.findViewById(R.id.transitionListContainer)
    val btnApplyAll: View = root.findViewById(R.id.btnApplyAll)
    val btnConfirm: View = root.findViewById(R.id.btnConfirm)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            TransitionFragmentBinding(inflater.inflate(R.layout.transition_fragment, parent, false).also { if (attach) parent?.addView(it) })
    }
}
