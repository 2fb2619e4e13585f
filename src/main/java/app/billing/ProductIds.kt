package app.billing

import com.fenvaro.assemble.R

/**
 * String resources holding the store ids of the coin packs (10, 50, 500 and 1000 coins).
 */
object ProductIds {
    @JvmField val product10 = R.string.product_id_coins_10
    @JvmField val product50 = R.string.product_id_coins_50
    @JvmField val product500 = R.string.product_id_coins_500
    @JvmField val product1000 = R.string.product_id_coins_1000
}
