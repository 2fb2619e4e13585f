/*
 * Looks up each view of an item_look row once after inflation, giving the look adapter direct
 * fields for the icon, title, selection cover, indicators and downloading stub.
 */
package app.makeup4.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import res.R

/** Binding of layout item_look: a look's icon, title, selection cover, more/download marks and downloading stub. */
class ItemLookBinding private constructor(val root: View) {
    val lookItemIcon: ImageView = root.findViewById(R.id.look_item_icon)
    val lookItemTitle: TextView = root.findViewById(R.id.look_item_title)
    val lookItemSelectedCoverage: View = root.findViewById(R.id.look_item_selected_coverage)
    val lookItemMoreIndicator: View = root.findViewById(R.id.look_item_more_indicator)
    val lookItemDownloadIndicator: View = root.findViewById(R.id.look_item_download_indicator)
    /**
     * A ViewStub is replaced by its layout once it is inflated or made visible, and this field
     * keeps pointing at the stub.
     */
    val lookItemDownloadingStub: ViewStub = root.findViewById(R.id.look_item_downloading_stub)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            ItemLookBinding(inflater.inflate(R.layout.item_look, parent, false).also { if (attach) parent?.addView(it) })
    }
}
