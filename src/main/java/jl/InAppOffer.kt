/*
 * Wraps one one-time product's details and its owning purchase, if any, for the purchase screen.
 */
package jl

import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import kl.PurchaseItem

/** A one-time product and the purchase that owns it, if any. */
class InAppOffer(val details: ProductDetails, val purchase: PurchaseItem?) {
    val productId: String get() = details.productId
    val sku: String get() = productId
    /**
     * Active simply means a purchase was passed in; its state is not checked here.
     */
    val isActive: Boolean get() = purchase != null
    /**
     * A product without one-time offer details cannot be bought, and its rank and price then fall
     * back to 0 and empty.
     */
    val isSelectable: Boolean get() = details.oneTimePurchaseOfferDetails != null
    /**
     * Price in micros: 1990000 is 1.99 in the product's currency.
     */
    val rank: Long get() = details.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L
    val price: String get() = details.oneTimePurchaseOfferDetails?.formattedPrice.orEmpty()

    val productDetailsParams: BillingFlowParams.ProductDetailsParams
        get() = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()
}
