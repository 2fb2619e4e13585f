/*
 * Inflates fragment_editor and resolves all fifty-two child views eagerly in the constructor,
 * covering the surfaces, editing views, containers, labels, buttons and markers in a single pass.
 * Callers get an instance only through the companion's inflate and then read the fields, which are
 * never looked up again. Each platform-typed findViewById result is checked against its non-null
 * declared type, so a layout lacking any of these ids fails when the binding is built rather than
 * on first use.
 */
package databinding

import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.fenvaro.editor.simple.photos.view.IMGView
import com.fenvaro.editor.simple.widgets.ElementEditView
import com.fenvaro.editor.simple.widgets.VideoCropView
import res.R

/** Binding of layout fragment_editor: the simple editor's screen. */
class FragmentEditorBinding private constructor(val root: View) {
    /**
     * These four views keep their own classes as types, so callers can use their APIs without
     * casting.
     */
    val surfaceView: SurfaceView = root.findViewById(R.id.surfaceView)
    val imgView: IMGView = root.findViewById(R.id.imgView)
    val videoCropView: VideoCropView = root.findViewById(R.id.videoCropView)
    val elementEditorView: ElementEditView = root.findViewById(R.id.elementEditorView)
    /**
     * The five containers are typed ViewGroup, so children can be added to and removed from them
     * directly.
     */
    val elementContainer: ViewGroup = root.findViewById(R.id.elementContainer)
    val extraContainer: ViewGroup = root.findViewById(R.id.extraContainer)
    val stickerContainer: ViewGroup = root.findViewById(R.id.stickerContainer)
    val doodleContainer: ViewGroup = root.findViewById(R.id.doodleContainer)
    val cooAdContainer: ViewGroup = root.findViewById(R.id.cooAdContainer)
    /**
     * The progress bar is a SeekBar and the time and tip labels are TextViews, so their values can
     * be set without a cast.
     */
    val seekBarProgress: SeekBar = root.findViewById(R.id.seekBarProgress)
    val tvCurrentTime: TextView = root.findViewById(R.id.tvCurrentTime)
    val tvTotalTime: TextView = root.findViewById(R.id.tvTotalTime)
    val tvCutDuration: TextView = root.findViewById(R.id.tvCutDuration)
    val tvTipsUndoRedo: TextView = root.findViewById(R.id.tvTipsUndoRedo)
    /**
     * Only btnPlay and btnBack are typed ImageView, so only they can have their images changed
     * without a cast. Every other button below is a plain View, so it exposes only View methods
     * such as click and visibility.
     */
    val btnPlay: ImageView = root.findViewById(R.id.btnPlay)
    val btnBack: ImageView = root.findViewById(R.id.btnBack)
    val btnCut: View = root.findViewById(R.id.btnCut)
    val btnAdjust: View = root.findViewById(R.id.btnAdjust)
    val btnFilter: View = root.findViewById(R.id.btnFilter)
    val btnCrop: View = root.findViewById(R.id.btnCrop)
    val btnCropImage: View = root.findViewById(R.id.btnCropImage)
    val btnMusic: View = root.findViewById(R.id.btnMusic)
    val btnSpeed: View = root.findViewById(R.id.btnSpeed)
    val btnCancel: View = root.findViewById(R.id.btnCancel)
    val btnVolume: View = root.findViewById(R.id.btnVolume)
    val btnConfirm: View = root.findViewById(R.id.btnConfirm)
    val btnReset: View = root.findViewById(R.id.btnReset)
    val btnUndo: View = root.findViewById(R.id.btnUndo)
    val btnRedo: View = root.findViewById(R.id.btnRedo)
    val btnSave: View = root.findViewById(R.id.btnSave)
    val btnPro: View = root.findViewById(R.id.btnPro)
    val btnChangeMusic: View = root.findViewById(R.id.btnChangeMusic)
    val btnText: View = root.findViewById(R.id.btnText)
    val btnDoodle: View = root.findViewById(R.id.btnDoodle)
    val btnMosaic: View = root.findViewById(R.id.btnMosaic)
    val btnSticker: View = root.findViewById(R.id.btnSticker)
    /**
     * The layout groups, playing views and tab markers are plain Views, so only View methods such
     * as visibility apply without a cast.
     */
    val layoutCutProgress: View = root.findViewById(R.id.layoutCutProgress)
    val layoutBtnConfirms: View = root.findViewById(R.id.layoutBtnConfirms)
    val layoutEditorFunction: View = root.findViewById(R.id.layoutEditorFunction)
    val layoutToolbar: View = root.findViewById(R.id.layoutToolbar)
    val layoutUndoRedo: View = root.findViewById(R.id.layoutUndoRedo)
    val playingView: View = root.findViewById(R.id.playingView)
    val playingGlobalView: View = root.findViewById(R.id.playingGlobalView)
    val tabCutSelected: View = root.findViewById(R.id.tabCutSelected)
    val tabCropImageSelected: View = root.findViewById(R.id.tabCropImageSelected)
    val tabAdjustSelected: View = root.findViewById(R.id.tabAdjustSelected)
    val tabFilterSelected: View = root.findViewById(R.id.tabFilterSelected)
    val tabCropSelected: View = root.findViewById(R.id.tabCropSelected)
    val tabMusicSelected: View = root.findViewById(R.id.tabMusicSelected)
    val tabTextSelected: View = root.findViewById(R.id.tabTextSelected)
    val tabDoodleSelected: View = root.findViewById(R.id.tabDoodleSelected)
    val tabMosaicSelected: View = root.findViewById(R.id.tabMosaicSelected)

    companion object {
        // The view is added to parent only when attach is true and parent is non-null.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentEditorBinding(inflater.inflate(R.layout.fragment_editor, parent, false).also { if (attach) parent?.addView(it) })
    }
}
