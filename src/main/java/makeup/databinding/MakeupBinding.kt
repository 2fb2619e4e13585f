/*
 * Inflates the makeup panel layout and looks up its views by id once, when the binding is built.
 * The root view is kept so a fragment can return it from onCreateView, and the typed fields give
 * the panel's controls to the code that wires them.
 */
package makeup.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.faceunity.fu_ui.widget.custom.seekbar.DiscreteSeekBar
import com.google.android.material.tabs.TabLayout
import makeup.R

/** Binds layout makeup: the views of the camera's makeup panel (makeup/ui/MakeupFragment). */
class MakeupBinding private constructor(val root: View) {
    /**
     * Every lookup runs in the constructor, so these fields point at views of this one inflated
     * root.
     */
    val modeGroup: RadioGroup = root.findViewById(R.id.mode_group)
    val actionButton: View = root.findViewById(R.id.action_button)
    val intensitySeekbar: DiscreteSeekBar = root.findViewById(R.id.intensity_seekbar)
    val seekbarTouchView: View = root.findViewById(R.id.seekbar_touch_view)
    val makeupList: RecyclerView = root.findViewById(R.id.makeup_list)
    val undoButton: View = root.findViewById(R.id.undo_button)
    val tabLayout: TabLayout = root.findViewById(R.id.tab_layout)
    val resetButton: View = root.findViewById(R.id.reset_button)
    val styleSeekbarGroup: View = root.findViewById(R.id.style_seekbar_group)
    val titleView: View = root.findViewById(R.id.title_view)

    companion object {
        // Inflating with attachToParent false still gives the root layout params from parent; the
        // view is added to parent only when asked and parent is not null.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            MakeupBinding(inflater.inflate(R.layout.makeup, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
