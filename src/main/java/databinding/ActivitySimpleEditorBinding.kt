package databinding

import android.view.LayoutInflater
import android.view.View
import res.R

/** Binding of layout activity_simple_editor: the simple editor's fragment container. */
class ActivitySimpleEditorBinding private constructor(val root: View) {
    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivitySimpleEditorBinding(inflater.inflate(R.layout.activity_simple_editor, null, false))
    }
}
