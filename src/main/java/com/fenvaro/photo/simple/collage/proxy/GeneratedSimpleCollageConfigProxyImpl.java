package com.fenvaro.photo.simple.collage.proxy;

import app.collage3.SimpleCollageHomeConfig;

/** ProxyUtils loads this class by its full name. */
final class GeneratedSimpleCollageConfigProxyImpl extends GeneratedSimpleCollageConfigProxy {

    private final SimpleCollageConfig config = new SimpleCollageHomeConfig();

    @Override
    public SimpleCollageConfig getSimpleCollageConfig() {
        return config;
    }
}
