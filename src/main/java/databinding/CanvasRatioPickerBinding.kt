package databinding

import android.view.View
import android.view.ViewGroup
import res.R

/** Binding of layout canvas_ratio_picker: the canvas ratio menu. */
class CanvasRatioPickerBinding private constructor(val root: ViewGroup) {
    val btn11: View = root.findViewById(R.id.btn11)
    val btn916: View = root.findViewById(R.id.btn916)
    val btn169: View = root.findViewById(R.id.btn169)
    val btn34: View = root.findViewById(R.id.btn34)
    val btn43: View = root.findViewById(R.id.btn43)

    companion object {
        /** [view] is the picker that the layout's views were merged into. */
        fun bind(view: View) = CanvasRatioPickerBinding(view as ViewGroup)
    }
}
