package app.makeup4.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import res.R

/** Binding of layout item_makeup: a makeup or an option of the Makeup tab (icon, name, the picked cover's stub). */
class ItemMakeupBinding private constructor(val root: View) {
    val makeupItemIcon: ImageView = root.findViewById(R.id.makeup_item_icon)
    val makeupItemName: TextView = root.findViewById(R.id.makeup_item_name)
    val makeupItemCoverStub: ViewStub = root.findViewById(R.id.makeup_item_cover_stub)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            ItemMakeupBinding(inflater.inflate(R.layout.item_makeup, parent, false).also { if (attach) parent?.addView(it) })
    }
}
