/*
 * Shows the config's title and subtitle, and passes a callback that applies the feature map
 * whenever showFeature invokes it.
 */
package ui.features

import layout.LayoutConfig
import pager.SubscribePagerFragment

class FeaturesController : SubscribePagerFragment() {
    override fun bindFeatures(featuresData: LayoutConfig) {
        showFeature(
            featuresData.title(),
            featuresData.subtitle(),
            { applyFeatures(featuresData.featureMap()) }
        )
    }
}
