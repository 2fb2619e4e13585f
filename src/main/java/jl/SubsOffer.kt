/*
 * Wraps one subscription offer with its ownership flags and gives the ids, price and billing
 * parameters the purchase screen uses.
 */
package jl

import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails

/** One offer of a subscription's base plan, and whether it is owned. */
class SubsOffer(
    val details: ProductDetails,
    val offer: ProductDetails.SubscriptionOfferDetails,
    val isActive: Boolean,
    val isAutoRenewing: Boolean,
) {
    val productId: String get() = details.productId
    val sku: String get() = productId
    val basePlanId: String get() = offer.basePlanId
    /**
     * Joins product and base plan ids: product "p" with plan "m" gives "p-m".
     */
    val obfuscatedProfileId: String get() = "$productId-$basePlanId"
    /**
     * An offer with no pricing phases cannot be bought.
     */
    val isSelectable: Boolean get() = offer.pricingPhases.pricingPhaseList.isNotEmpty()
    /**
     * The last pricing phase, after any earlier phases such as a trial, sets rank and price; with
     * no phases they are 0 and empty.
     */
    val rank: Long get() = offer.pricingPhases.pricingPhaseList.lastOrNull()?.priceAmountMicros ?: 0L
    val price: String get() = offer.pricingPhases.pricingPhaseList.lastOrNull()?.formattedPrice.orEmpty()

    /**
     * A null tag is never matched.
     */
    fun getTag(tag: String?): Boolean = tag != null && tag in offer.offerTags

    /**
     * The offer token makes the billing flow buy this offer of the product.
     */
    val productDetailsParams: BillingFlowParams.ProductDetailsParams
        get() = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(details)
            .setOfferToken(offer.offerToken)
            .build()
}
