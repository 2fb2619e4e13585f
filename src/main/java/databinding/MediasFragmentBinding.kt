/*
 * Inflates the medias_fragment layout and finds its slideshow recycler view and add button by id
 * once, at construction.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenvaro.slideshow.editor.ui.medias.SlideShowRecyclerView
import res.R

/** Binding of layout medias_fragment: the slideshow timeline with its add button. */
class MediasFragmentBinding private constructor(val root: View) {
    val mediaRecycler: SlideShowRecyclerView = root.findViewById(R.id.mediaRecycler)
    val addButton: View = root.findViewById(R.id.addButton)

    companion object {
        // parent and attach default to null and false, which gives a detached view whose root gets
        // no layout params from a parent.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            MediasFragmentBinding(inflater.inflate(R.layout.medias_fragment, parent, false).also { if (attach) parent?.addView(it) })
    }
}
