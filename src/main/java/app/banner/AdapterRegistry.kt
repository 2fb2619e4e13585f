/*
 * Builds an adapter factory whose inherited adapters map holds ten banner adapters keyed 200 to
 * 209. The constructor is private, so callers must go through provider().create().
 */
package app.banner

import registry.AdapterFactory
import registry.AdapterRegistryBase

class AdapterRegistry private constructor() : AdapterRegistryBase() {
    fun registerAdapters() {
        adapters.put(200, FixedBannerAdapter())
        adapters.put(
            201,
            CollapsibleTopBanner()
        )
        adapters.put(202, FixedTopBanner())
        adapters.put(203, InlineBanner())
        adapters.put(
            204,
            AdaptiveInlineBanner()
        )
        adapters.put(
            205,
            CollapsibleBottomBanner()
        )//底部折叠的横幅
        adapters.put(
            206,
            FullWidthBanner()
        )
        adapters.put(207, AdaptiveBannerAdapter())
        adapters.put(
            208,
            MediumRectangleBanner()
        )
        adapters.put(209, RequestIdCollapsibleBanner())
    }

    class Provider {
        fun create(): AdapterFactory {
            // Registration happens inside create(), before the registry is returned, so no caller
            // gets an unfilled registry.
            val adapterRegistry = AdapterRegistry()
            adapterRegistry.registerAdapters()
            return adapterRegistry
        }
    }

    companion object Factory {
        fun provider(): Provider {
            return Provider()
        }
    }
}
