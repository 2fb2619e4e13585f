package promotion

import app.vip.R

/** The promotion windows, as the labels the VIP page shows for them. */
object PromotionIcon {
    val NEW_USER: Int get() = R.string.promotion_new_user
    val NEW_YEAR: Int get() = R.string.promotion_new_year
    val CHRISTMAS: Int get() = R.string.promotion_christmas
    val OLD_USER: Int get() = R.string.promotion_old_user
}
