package vipresources

import com.fenvaro.assemble.R

/** Feature texts of the VIP page. */
object VipIcons {
    val firstFeatureText = R.string.vip_feature_first
}
