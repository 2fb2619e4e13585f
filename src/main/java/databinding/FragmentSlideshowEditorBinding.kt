/*
 * Inflates fragment_slideshow_editor and resolves its thirty-two views once, in the private
 * constructor. The slideshow screen then reads its title bar, preview stack, playback and
 * transition controls, tab row and confirm bar through typed fields. The companion's inflate is
 * the only way in, and it adds the view to parent only when attach is true and parent is non-null.
 * Each property is declared non-null, so a missing id fails when the binding is built.
 */
package databinding

import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.editor.simple.widgets.VideoCropView
import res.R

/** Binding of layout fragment_slideshow_editor: the slideshow editor's preview, tabs and bars. */
class FragmentSlideshowEditorBinding private constructor(val root: View) {
    val layoutTitleBar: LinearLayout = root.findViewById(R.id.layoutTitleBar)
    val btnBack: View = root.findViewById(R.id.btnBack)
    val layoutCanvasRatio: View = root.findViewById(R.id.layoutCanvasRatio)
    val ivCanvasRatio: ImageView = root.findViewById(R.id.ivCanvasRatio)
    val tvCanvasRatio: TextView = root.findViewById(R.id.tvCanvasRatio)
    val btnExport: View = root.findViewById(R.id.btnExport)
    /**
     * layoutPreview, layoutLoading and cooAdContainer are typed FrameLayout, so callers can add
     * children to them without a cast.
     */
    val layoutPreview: FrameLayout = root.findViewById(R.id.layoutPreview)
    val surfaceView: SurfaceView = root.findViewById(R.id.surfaceView)
    val blurView: ImageView = root.findViewById(R.id.blurView)
    val layoutLoading: FrameLayout = root.findViewById(R.id.layoutLoading)
    val cropView: VideoCropView = root.findViewById(R.id.cropView)
    val playImageView: ImageView = root.findViewById(R.id.playImageView)
    val btnRemoveMarker: View = root.findViewById(R.id.btnRemoveMarker)
    val btnPlayPause: ImageView = root.findViewById(R.id.btnPlayPause)
    val seekBarProgress: SeekBar = root.findViewById(R.id.seekBarProgress)
    val tvDuration: TextView = root.findViewById(R.id.tvDuration)
    /**
     * The transition duration has its own SeekBar and label, separate from seekBarProgress and
     * tvDuration above.
     */
    val layoutTransitionDuration: LinearLayout = root.findViewById(R.id.layoutTransitionDuration)
    val seekBarTransition: SeekBar = root.findViewById(R.id.seekBarTransition)
    val tvTransitionDuration: TextView = root.findViewById(R.id.tvTransitionDuration)
    val viewPager: ViewPager2 = root.findViewById(R.id.viewPager)
    /**
     * tabLayout here is a LinearLayout, not a TabLayout, so there is no TabLayout API to link it
     * to viewPager. Tab state lives in the plain views below, each paired by name with a Selected
     * view.
     */
    val tabLayout: LinearLayout = root.findViewById(R.id.tabLayout)
    val tabCut: View = root.findViewById(R.id.tabCut)
    val tabCutSelected: View = root.findViewById(R.id.tabCutSelected)
    val tabMusic: View = root.findViewById(R.id.tabMusic)
    val tabMusicSelected: View = root.findViewById(R.id.tabMusicSelected)
    val tabFilter: View = root.findViewById(R.id.tabFilter)
    val tabFilterSelected: View = root.findViewById(R.id.tabFilterSelected)
    val layoutBtnConfirms: LinearLayout = root.findViewById(R.id.layoutBtnConfirms)
    val btnCancel: View = root.findViewById(R.id.btnCancel)
    val btnChangeMusic: View = root.findViewById(R.id.btnChangeMusic)
    val btnConfirm: View = root.findViewById(R.id.btnConfirm)
    val cooAdContainer: FrameLayout = root.findViewById(R.id.cooAdContainer)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentSlideshowEditorBinding(inflater.inflate(R.layout.fragment_slideshow_editor, parent, false).also { if (attach) parent?.addView(it) })
    }
}
