/*
 * Builds the doodle panel in code, a shape picker above an OK button. Both report to the parent
 * fragment: shape choices if it implements the picker's listener, the close request if it
 * implements Callback.
 */
package doodle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.fenvaro.editor.simple.widgets.doodle.DoodleShapeView

/** Doodle panel: the shape to draw with (free, arrow, line, rectangle, circle) and a done button. */
class DoodleFragment : Fragment() {

    interface Callback {
        fun closeDoodleLayer()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val panel = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        panel.addView(DoodleShapeView(requireContext()).apply {
            // A parent without the listener makes the safe cast pass null here.
            setOnItemSelectListener(parentFragment as? DoodleShapeView.OnItemSelectListener)
        })
        panel.addView(Button(requireContext()).apply {
            setText(android.R.string.ok)
            // The parent is looked up on each click; without Callback the click does nothing.
            setOnClickListener { (parentFragment as? Callback)?.closeDoodleLayer() }
        })
        return panel
    }

    companion object {
        fun newInstance(): DoodleFragment = DoodleFragment()
    }
}
