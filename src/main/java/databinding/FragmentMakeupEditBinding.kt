/*
 * Inflates fragment_makeup_edit and resolves its thirteen views in declaration order inside the
 * private constructor, giving the video editor typed access to its player, sliders, labels, tabs
 * and buttons. The companion's inflate is the only way to construct it. Each lookup happens once,
 * and a layout without one of these ids fails at construction, because each property is declared
 * non-null.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.media3.ui.PlayerView
import com.google.android.material.slider.Slider
import com.google.android.material.tabs.TabLayout
import res.R

/** Binding of layout fragment_makeup_edit: the makeup video editor. */
class FragmentMakeupEditBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val exportButton: View = root.findViewById(R.id.export_button)
    val stickerButton: View = root.findViewById(R.id.sticker_button)
    val compareButton: View = root.findViewById(R.id.compare_button)
    val playButton: View = root.findViewById(R.id.play_button)
    val positionText: TextView = root.findViewById(R.id.position_text)
    val durationText: TextView = root.findViewById(R.id.duration_text)
    val progressSlider: Slider = root.findViewById(R.id.progress_slider)
    val intensitySlider: Slider = root.findViewById(R.id.intensity_slider)
    val tabLayout: TabLayout = root.findViewById(R.id.tab_layout)
    val playerView: PlayerView = root.findViewById(R.id.player_view)
    val previewControlDismissView: View = root.findViewById(R.id.preview_control_dismiss_view)
    val bottomInterlayer4Sticker: FrameLayout = root.findViewById(R.id.bottom_interlayer_4_sticker)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentMakeupEditBinding {
            // attachToRoot stays false, so the root gets parent's layout params without being
            // added to it. The explicit addView below does the attaching and is skipped when
            // parent is null.
            val root = inflater.inflate(R.layout.fragment_makeup_edit, parent, false)
            if (attach) parent?.addView(root)
            return FragmentMakeupEditBinding(root)
        }
    }
}
