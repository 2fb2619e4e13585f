package com.faceunity.camera8.view.subscribe

import android.content.Context
import billing.ProductIds
import camera.R
import offers.ProductOffer
import products.ProductItem
import app.rewards.CoinProductMapper
import rewards.GroupDetailFragment
import subscription.R as SubscriptionR
import kotlin.math.roundToInt

class CreditsListFragment : GroupDetailFragment() {

    override fun buildProductInfos(offerList: List<ProductOffer>): List<ProductItem> {
        // The base offer is found by comparing store product IDs with the ID string resource.
        val baseOffer = offerList.firstOrNull { it.productId() == requireContext().getString(ProductIds.base) }
        // With no base offer the base amount is 0, so formatDiscount gives no badge for any offer.
        val base = baseOffer?.amount() ?: 0L
        
        return offerList.map {
            MyProductInfo(
                offer = it,
                icon = R.drawable.credit_icon,
                productName = getString(
                    SubscriptionR.string.coins_label,
                    CoinProductMapper.getCoinsForProduct(requireContext(), it.productId()).toString()
                ),
                badge = formatDiscount(requireContext(), it, base),
            )
        }
    }

    // Saving of a bundle against buying the base offer as many times, e.g. "-20%".
    fun formatDiscount(context: Context, offer: ProductOffer, baseAmount: Long): String? {
        // Guards the divisions below against a zero base.
        if (baseAmount == 0L) return null
        val discount = when (offer.productId()) {
            context.getString(ProductIds.base) -> 0f
            // For example, base 100 and a tier5 amount of 400 gives (500 - 400) / 500 = 0.2, shown
            // as "-20%".
            context.getString(ProductIds.tier5) -> (baseAmount * 5f - offer.amount()) / (baseAmount * 5f)
            context.getString(ProductIds.tier50) -> (baseAmount * 50f - offer.amount()) / (baseAmount * 50f)
            context.getString(ProductIds.tier100) -> (baseAmount * 100f - offer.amount()) / (baseAmount * 100f)
            else -> 0f
        }
        // A bundle priced at or above the repeated base price gives a zero or negative discount,
        // so it shows no badge.
        return if (discount > 0) "-" + (discount * 100).roundToInt() + "%" else null
    }

    data class MyProductInfo(
        override val offer: ProductOffer,
        override val icon: Int,
        override val productName: String,
        override val badge: String?,
    ) : ProductItem

}
