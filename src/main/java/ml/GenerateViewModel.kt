package ml

import com.fenvaro.assemble.R

/** Layout of the coin-pack page. */
object GenerateViewModel {
    @JvmField val productsLayout = R.layout.products
}
