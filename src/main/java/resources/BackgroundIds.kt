package resources

import com.fenvaro.assemble.R

/** Drawables of the VIP page in the subscribe pager. */
object BackgroundIds {
    val vipPageBackground = R.drawable.vip_page_background
    val thirdFeatureIcon = R.drawable.ic_vip_feature_third
}
