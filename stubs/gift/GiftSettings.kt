package gift

/**
 * Stand-in for the promotion SDK's gift settings. The gift list comes from the promo server, which
 * is not here, so gifts are off.
 */
object GiftSettings {
    @JvmStatic
    fun isGiftEnabled(): Boolean = false
}
