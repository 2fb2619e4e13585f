package net.fenvaro.android.xmlparser.widget.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Stand-in for the promotion SDK's gift toolbar button: a gift icon in the given colour; the badge
 * counts new promo apps, and with no promo server there are none, so refreshBadge shows none.
 */
class GiftBadgeActionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    init {
        setImageResource(android.R.drawable.ic_menu_gallery)
    }

    fun setGiftColor(color: Int) {
        setColorFilter(color)
    }

    fun refreshBadge() {
    }
}
