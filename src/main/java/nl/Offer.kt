package nl

import jl.InAppOffer

/** A coin pack of the store: its product and price, and its place in the list (lowest first). */
class Offer(val details: InAppOffer, val priority: Int) {
    fun productId(): String = details.productId

    /** The price in micros of the store's currency. */
    fun amount(): Long = details.rank

    val price: String get() = details.price
}
