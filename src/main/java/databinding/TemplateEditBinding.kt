/*
 * Inflates the template_edit layout, whose root must be a FrameLayout, and resolves its close and
 * export buttons, add-text label, preview surface, banner container and text-input row with its
 * edit field and confirm button. Every lookup runs once in the constructor.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.fenvaro.assemble.R
import com.fenvaro.template.editor.ui.edit.TemplateSurfaceView

/** Binding of layout template_edit: the template editor's preview, bar buttons, panel and text input. */
class TemplateEditBinding private constructor(val root: FrameLayout) {
    val btnClose: Button = root.findViewById(R.id.btnClose)
    val btnExport: Button = root.findViewById(R.id.btnExport)
    val tvAddText: TextView = root.findViewById(R.id.tvAddText)
    /**
     * Typed as TemplateSurfaceView, so the view under this id must be of that class or the
     * assignment fails with a cast error.
     */
    val surfaceView: TemplateSurfaceView = root.findViewById(R.id.surfaceView)
    val bannerLayout: FrameLayout = root.findViewById(R.id.bannerLayout)
    val layoutTextInput: LinearLayout = root.findViewById(R.id.layoutTextInput)
    val edtText: EditText = root.findViewById(R.id.edtText)
    val btnConfirm: View = root.findViewById(R.id.btnConfirm)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            TemplateEditBinding((inflater.inflate(R.layout.template_edit, parent, false) as FrameLayout).also { if (attach) parent?.addView(it) })
    }
}
