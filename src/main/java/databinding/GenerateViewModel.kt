/*
 * Inflates slideshow_crop_fragment and resolves its ratio list and two buttons once. parent and
 * attach default to null and false, so inflate(inflater) alone returns a detached view whose root
 * layout params from the XML are dropped.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import res.R

/** Binding of layout slideshow_crop_fragment: the slideshow crop panel. */
class GenerateViewModel private constructor(val root: View) {
    val canvasRatioList: RecyclerView = root.findViewById(R.id.canvasRatioList)
    val applyAll: View = root.findViewById(R.id.applyAll)
    val cancel: View = root.findViewById(R.id.cancel)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            GenerateViewModel(inflater.inflate(R.layout.slideshow_crop_fragment, parent, false).also { if (attach) parent?.addView(it) })
    }
}
