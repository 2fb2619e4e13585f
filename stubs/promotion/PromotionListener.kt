package promotion

/** Stand-in for the cross-promotion SDK's callback: the promo apps were loaded. */
interface PromotionListener {
    fun onPromotionAppsLoaded(list: ArrayList<*>): Boolean
}
