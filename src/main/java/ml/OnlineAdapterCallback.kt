package ml

import com.fenvaro.assemble.R

/** Ids of the coin-pack page (layout products): the four offer slots, their views, loading and content. */
object OnlineAdapterCallback {
    @JvmField val firstOffer = R.id.first_offer
    @JvmField val secondOffer = R.id.second_offer
    @JvmField val thirdOffer = R.id.third_offer
    @JvmField val fourthOffer = R.id.fourth_offer
    @JvmField val offerTitle = R.id.offer_title
    @JvmField val offerSubtitle = R.id.offer_subtitle
    @JvmField val offerIcon = R.id.offer_icon
    @JvmField val offerBadge = R.id.offer_badge
    @JvmField val offerLoading = R.id.offer_loading
    @JvmField val offerContent = R.id.offer_content
}
