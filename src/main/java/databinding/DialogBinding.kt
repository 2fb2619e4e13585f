/*
 * Inflates the text dialog and resolves, at construction, its cancel, confirm and style buttons, a
 * preview TextView, an EditText input and a ColorSelectView.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.fenvaro.editor.simple.widgets.ColorSelectView
import res.R

/** Binding of layout dialog_text_edit: the simple editor's text dialog. */
class DialogBinding private constructor(val root: View) {
    val btnCancel: View = root.findViewById(R.id.btnCancel)
    val btnConfirm: View = root.findViewById(R.id.btnConfirm)
    val btnChangeTextStyle: View = root.findViewById(R.id.btnChangeTextStyle)
    val previewText: TextView = root.findViewById(R.id.previewText)
    val inputText: EditText = root.findViewById(R.id.inputText)
    val colorSelectView: ColorSelectView = root.findViewById(R.id.colorSelectView)

    companion object {
        // The defaults give a detached view with no parent params. When attach is true, the view
        // is added only if parent is non-null.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            DialogBinding(inflater.inflate(R.layout.dialog_text_edit, parent, false).also { if (attach) parent?.addView(it) })
    }
}
