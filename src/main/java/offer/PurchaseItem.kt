package offer

/** A plan the VIP page can show and buy: a subscription offer or a one-time product. */
sealed class PurchaseItem {
    abstract val isDefault: Boolean
    abstract val weight: Long
    abstract val title: String
    abstract val price: String
}

/** A one-time product, paired with the default (monthly) product. */
class InAppOffer(val productInfo: jl.InAppOffer, val default: jl.InAppOffer) : PurchaseItem() {
    val sku: String get() = productInfo.sku
    val isActive: Boolean get() = productInfo.isActive
    val rank: Long get() = productInfo.rank
    override val isDefault: Boolean get() = productInfo.sku == default.sku
    override val weight: Long get() = rank
    override val title: String get() = productInfo.details.name
    override val price: String get() = productInfo.price
}

/** A subscription offer, paired with the "base"-tagged offer of its base plan. */
class SubscriptionOffer(val info: jl.SubsOffer, val base: jl.SubsOffer) : PurchaseItem() {
    val groupKey: String get() = info.basePlanId
    val isActive: Boolean get() = info.isActive
    val rank: Long get() = info.rank
    fun hasTag(tag: String?): Boolean = info.getTag(tag)
    override val isDefault: Boolean get() = info === base
    override val weight: Long get() = rank
    override val title: String get() = info.details.name
    override val price: String get() = info.price
}
