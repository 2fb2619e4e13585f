/*
 * Inflates the image_clip_fragment layout and finds its duration seek bar and three buttons by id
 * once, in the constructor, so callers reach them as properties after inflate returns.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import editor.clip.DurationSeekBar
import res.R

/** Binding of layout image_clip_fragment: the picture duration panel. */
class ImageClipFragmentBinding private constructor(val root: View) {
    val durationSeekBar: DurationSeekBar = root.findViewById(R.id.durationSeekBar)
    val btnCancel: View = root.findViewById(R.id.btnCancel)
    val btnConfirm: View = root.findViewById(R.id.btnConfirm)
    val btnDuration: View = root.findViewById(R.id.btnDuration)

    companion object {
        // parent only supplies layout params, and the view is added to it only when attach is
        // true; a null parent skips the add.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            ImageClipFragmentBinding(inflater.inflate(R.layout.image_clip_fragment, parent, false).also { if (attach) parent?.addView(it) })
    }
}
