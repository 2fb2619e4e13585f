/*
 * Builds the credits purchase list by turning each store offer into an item with a credit icon, a
 * coin-count title from CoinProductMapper and an optional discount badge. The price of the
 * product10 offer is the base, and formatDiscount compares each larger bundle against buying that
 * base 5, 50 or 100 times.
 */
package com.faceunity.camera8.view.subscribe

import android.content.Context
import app.billing.ProductIds
import camera.R
import app.products.OfferItem
import app.products.ProductsFragmentBase
import nl.Offer
import app.rewards.CoinProductMapper
import subscription.R as SubscriptionR
import kotlin.math.roundToInt

class CreditsListFragment : ProductsFragmentBase() {

    override fun convertOffers(offerList: List<Offer>): List<OfferItem> {
        val baseOffer = offerList.firstOrNull { it.productId() == requireContext().getString(ProductIds.product10) }
        // If no product10 offer is present, base stays 0 and formatDiscount returns null, so no
        // item gets a badge.
        val base = baseOffer?.amount() ?: 0L
        
        return offerList.map {
            MyProductInfo(
                offer = it,
                icon = R.drawable.credit_icon,
                title = getString(
                    SubscriptionR.string.coins_label,
                    CoinProductMapper.getCoinsForProduct(requireContext(), it.productId()).toString()
                ),
                badge = formatDiscount(requireContext(), it, base),
            )
        }
    }

    // Saving of a bundle against buying the base offer as many times, e.g. "-20%".
    fun formatDiscount(context: Context, offer: Offer, baseAmount: Long): String? {
        if (baseAmount == 0L) return null
        val discount = when (offer.productId()) {
            context.getString(ProductIds.product10) -> 0f
            // Example: base 100 and a product50 amount of 400 give (500 - 400) / 500 = 0.2, shown
            // as "-20%".
            context.getString(ProductIds.product50) -> (baseAmount * 5f - offer.amount()) / (baseAmount * 5f)
            context.getString(ProductIds.product500) -> (baseAmount * 50f - offer.amount()) / (baseAmount * 50f)
            context.getString(ProductIds.product1000) -> (baseAmount * 100f - offer.amount()) / (baseAmount * 100f)
            else -> 0f
        }
        // A zero or negative saving gives no badge, and this covers the base product itself and
        // any unknown product id.
        return if (discount > 0) "-" + (discount * 100).roundToInt() + "%" else null
    }

    data class MyProductInfo(
        override val offer: Offer,
        override val icon: Int,
        override val title: String,
        override val badge: String?,
    ) : OfferItem

}
