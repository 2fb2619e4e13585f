/*
 * Maps a purchased product id to its coin count by matching it against product ids kept as string
 * resources.
 */
package app.rewards

import android.content.Context
import app.billing.ProductIds

object CoinProductMapper {

    @JvmStatic
    fun getCoinsForProduct(context: Context, productId: String): Int {
        // Branches are checked top to bottom against each resolved resource string, so an id equal
        // to product50's string returns 50 and any unmatched id returns 0.
        return when (productId) {
            context.getString(ProductIds.product10) -> 10
            context.getString(ProductIds.product50) -> 50
            context.getString(ProductIds.product500) -> 500
            context.getString(ProductIds.product1000) -> 1000
            else -> 0
        }
    }
}
