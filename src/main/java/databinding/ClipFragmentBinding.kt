/*
 * Inflates the trim panel and resolves its range view, three buttons and four text views. These
 * properties are initialised in declaration order when the private constructor runs, so the
 * companion inflate is the only way to build it.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenvaro.slideshow.editor.ui.widget.cut.CutRangeView
import res.R

/** Binding of layout clip_fragment: the video trim panel. */
class ClipFragmentBinding private constructor(val root: View) {
    /**
     * The platform-typed findViewById result is assigned to a non-null Kotlin type, so a missing
     * id fails with NullPointerException during construction.
     */
    val cutRangeView: CutRangeView = root.findViewById(R.id.cutRangeView)
    val btnCancel: View = root.findViewById(R.id.btnCancel)
    val btnConfirm: View = root.findViewById(R.id.btnConfirm)
    val btnPlay: ImageView = root.findViewById(R.id.btnPlay)
    val tvClipTime: TextView = root.findViewById(R.id.tvClipTime)
    val tvClipSeconds: TextView = root.findViewById(R.id.tvClipSeconds)
    val tvTotalSeconds: TextView = root.findViewById(R.id.tvTotalSeconds)
    val tvCurrentTime: TextView = root.findViewById(R.id.tvCurrentTime)

    companion object {
        // With the defaults, no parent is used and nothing is attached. With attach true and a
        // null parent, the safe call leaves the view detached instead of throwing.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            ClipFragmentBinding(inflater.inflate(R.layout.clip_fragment, parent, false).also { if (attach) parent?.addView(it) })
    }
}
