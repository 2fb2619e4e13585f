package app.makeup4.databinding

import android.view.View
import res.R

/** Binding of layout makeup_item_cover, inflated from item_makeup's stub: the cover over a picked item. */
class CoverStubBinding private constructor(val root: View) {
    val makeupItemCoverage: View = root.findViewById(R.id.makeup_item_coverage)

    companion object {
        fun bind(view: View) = CoverStubBinding(view)
    }
}
