/*
 * Inflates the remove_marker layout and finds its recommendation image and its continue, remove
 * and cancel buttons by id once, at construction.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import res.R

/** Binding of layout remove_marker: the watermark dialog. */
class RemoveMarkerBinding private constructor(val root: View) {
    val recommendSkuImageView: View = root.findViewById(R.id.recommendSkuImageView)
    val proConfirmContinueButton: View = root.findViewById(R.id.proConfirmContinueButton)
    val removeButton: View = root.findViewById(R.id.removeButton)
    val cancelButton: View = root.findViewById(R.id.cancelButton)

    companion object {
        // With the defaults the view is returned detached; attach with a null parent also adds
        // nothing.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            RemoveMarkerBinding(inflater.inflate(R.layout.remove_marker, parent, false).also { if (attach) parent?.addView(it) })
    }
}
