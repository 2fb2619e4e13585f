/*
 * Inflates fragment_template, whose root must be a LinearLayout, and resolves its eight child
 * views once, in the private constructor. Callers can only build it through the companion's
 * inflate.
 */
package databinding

import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.template.video.CropFrameView
import com.fenvaro.assemble.R
import seekbar.BaseTimelineSeekbar

/** Binding of layout fragment_template: a template section's video clip screen. */
class FragmentTemplateBinding private constructor(val root: LinearLayout) {
    val surfaceContainer: FrameLayout = root.findViewById(R.id.surfaceContainer)
    val surfaceView: SurfaceView = root.findViewById(R.id.surfaceView)
    val cropView: CropFrameView = root.findViewById(R.id.cropView)
    val durationText: TextView = root.findViewById(R.id.durationText)
    val playButton: ImageView = root.findViewById(R.id.playButton)
    val timeLineSeekbar: BaseTimelineSeekbar = root.findViewById(R.id.timeLineSeekbar)
    val cancelButton: Button = root.findViewById(R.id.cancelButton)
    val confirmButton: Button = root.findViewById(R.id.confirmButton)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentTemplateBinding {
            // The cast makes a layout whose root is not a LinearLayout throw ClassCastException
            // here, before any child lookup. attachToRoot stays false, so the next line alone
            // decides attaching.
            val root = inflater.inflate(R.layout.fragment_template, parent, false) as LinearLayout
            if (attach) parent?.addView(root)
            return FragmentTemplateBinding(root)
        }
    }
}
