/*
 * Inflates fragment_adjust and resolves its title, calibration view and centering list once, in
 * the constructor, each typed to its declared class. Instances come only from the companion's
 * inflate, which never lets the inflater attach and adds the view to parent itself when attach is
 * true.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenvaro.collage.template.widget.view.CenterSelectRecyclerView
import com.fenvaro.editor.simple.widgets.calibration.CalibrationView
import res.R

/** Binding of layout fragment_adjust: the simple editor's adjust dial panel. */
class FragmentAdjustBinding private constructor(val root: View) {
    val titleText: TextView = root.findViewById(R.id.titleText)
    val calibrationView: CalibrationView = root.findViewById(R.id.calibrationView)
    val adjustList: CenterSelectRecyclerView = root.findViewById(R.id.adjustList)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentAdjustBinding(inflater.inflate(R.layout.fragment_adjust, parent, false).also { if (attach) parent?.addView(it) })
    }
}
