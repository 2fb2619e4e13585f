package app.products

import nl.Offer

/** One filled offer slot of ProductsFragmentBase: the store offer, its texts, icon and badge. */
interface OfferItem {
    val offer: Offer?
    val icon: Int
    val title: String

    /** The store's price text of the offer. */
    val subtitle: String? get() = offer?.price
    val badge: String?
}
