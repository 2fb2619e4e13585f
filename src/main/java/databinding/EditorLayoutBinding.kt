/*
 * Inflates editor_layout and resolves its nine child views once, in the private constructor.
 * Callers can only get an instance through the companion's inflate, and each lookup is checked
 * against its non-null declared type, so a layout missing one of these ids fails when the binding
 * is built.
 */
package databinding

import android.opengl.GLSurfaceView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.google.android.material.slider.Slider
import com.google.android.material.tabs.TabLayout
import res.R

/** Binding of layout editor_layout: the makeup photo editor. */
class EditorLayoutBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val saveButton: View = root.findViewById(R.id.save_button)
    val previewControlDismissView: View = root.findViewById(R.id.preview_control_dismiss_view)
    val stickerButton: View = root.findViewById(R.id.sticker_button)
    val compareButton: View = root.findViewById(R.id.compare_button)
    val strengthSlider: Slider = root.findViewById(R.id.strength_slider)
    val tabLayout: TabLayout = root.findViewById(R.id.tab_layout)
    val previewView: GLSurfaceView = root.findViewById(R.id.preview_view)
    val bottomInterlayer4Sticker: FrameLayout = root.findViewById(R.id.bottom_interlayer_4_sticker)

    companion object {
        // The inflater never attaches the view itself, so parent only supplies layout params. The
        // view is added by hand when attach is true, and a null parent with attach true leaves it
        // detached.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            EditorLayoutBinding(inflater.inflate(R.layout.editor_layout, parent, false).also { if (attach) parent?.addView(it) })
    }
}
