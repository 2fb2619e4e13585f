package vipresources

import com.fenvaro.assemble.R

/** Feature icons of the VIP page. */
object VipFeatures {
    val firstFeatureIcon = R.drawable.ic_vip_feature_first
    val secondFeatureIcon = R.drawable.ic_vip_feature_second
}
