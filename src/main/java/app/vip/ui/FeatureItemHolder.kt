package app.vip.ui

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import app.vip.R
import offer.PurchaseItem

/** One plan row of the VIP page: the plan's name and price, checked when selected. */
class FeatureItemHolder(private val view: View, val offer: PurchaseItem?) {
    init {
        view.findViewById<TextView>(R.id.plan_title).text = offer?.title
        view.findViewById<TextView>(R.id.plan_price).text = offer?.price
    }

    fun setChecked(checked: Boolean) {
        view.isSelected = checked
        view.findViewById<CompoundButton>(R.id.plan_check).isChecked = checked
    }
}
