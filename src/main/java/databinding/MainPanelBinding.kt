/*
 * Inflates the main_panel layout, whose root must be a LinearLayout, and resolves its controls:
 * play button, current and total time labels and seek bar, undo and redo, image and text lists,
 * add-image and music buttons, and three section layouts each paired with a tab label. All lookups
 * run once in the constructor, so each property keeps the view found at inflate time.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.assemble.R

/** Binding of layout main_panel: the template editor's playback row, section lists and tabs. */
class MainPanelBinding private constructor(val root: LinearLayout) {
    val btnPlay: ImageView = root.findViewById(R.id.btnPlay)
    val tvCurrentTime: TextView = root.findViewById(R.id.tvCurrentTime)
    val tvTotalTime: TextView = root.findViewById(R.id.tvTotalTime)
    val seekBar: SeekBar = root.findViewById(R.id.seekBar)
    val btnUndo: ImageView = root.findViewById(R.id.btnUndo)
    val btnRedo: ImageView = root.findViewById(R.id.btnRedo)
    val rvImages: RecyclerView = root.findViewById(R.id.rvImages)
    val rvTexts: RecyclerView = root.findViewById(R.id.rvTexts)
    val btnAddImage: ImageView = root.findViewById(R.id.btnAddImage)
    val layoutMusicPanel: LinearLayout = root.findViewById(R.id.layoutMusicPanel)
    val btnAddMusic: Button = root.findViewById(R.id.btnAddMusic)
    val btnRemoveMusic: ImageView = root.findViewById(R.id.btnRemoveMusic)
    val layoutVideo: LinearLayout = root.findViewById(R.id.layoutVideo)
    val layoutText: LinearLayout = root.findViewById(R.id.layoutText)
    val layoutMusic: LinearLayout = root.findViewById(R.id.layoutMusic)
    val tvVideoTab: TextView = root.findViewById(R.id.tvVideoTab)
    val tvTextTab: TextView = root.findViewById(R.id.tvTextTab)
    val tvMusicTab: TextView = root.findViewById(R.id.tvMusicTab)

    companion object {
        // The cast to LinearLayout throws ClassCastException if the layout's root is another type;
        // parent supplies layout params and receives the view only when attach is true and parent
        // is non-null.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            MainPanelBinding((inflater.inflate(R.layout.main_panel, parent, false) as LinearLayout)
                .also { if (attach) parent?.addView(it) })
    }
}
