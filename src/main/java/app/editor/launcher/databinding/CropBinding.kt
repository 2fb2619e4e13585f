/*
 * Looks up the crop panel's views by id once at construction: the button row with its confirm,
 * cancel and canvas buttons, and the list of ratios.
 */
package app.editor.launcher.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.editor.launcher.R

/** Binding of layout crop_panel: the simple editor's crop panel (buttons row, ratio list). */
class CropBinding private constructor(val root: View) {
    val layoutButtons: View = root.findViewById(R.id.layoutButtons)
    val confirmButton: View = root.findViewById(R.id.confirmButton)
    val cancelButton: View = root.findViewById(R.id.cancelButton)
    val canvasButton: View = root.findViewById(R.id.canvasButton)
    val canvasContainer: RecyclerView = root.findViewById(R.id.canvasContainer)

    companion object {
        // Inflated against parent for its layout params, then added to it only when attach is
        // true.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            CropBinding(inflater.inflate(R.layout.crop_panel, parent, false).also { if (attach) parent?.addView(it) })
    }
}
