/*
 * Provider whose AdManager is one NativeAdsController, created with the provider and returned on
 * every call.
 */
package app.ads;

import app.collage3.NativeAdsController;

public final class DefaultAdManagerProvider extends AdManagerProvider {

    public final AdManager adManager = new NativeAdsController();

    @Override
    public AdManager getAdManager() {
        return this.adManager;
    }
}
