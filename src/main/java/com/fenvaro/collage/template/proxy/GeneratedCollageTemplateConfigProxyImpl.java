/*
 * Supplies the collage template configuration as one CollageHomeConfig built when this proxy is
 * constructed and returned unchanged by every call.
 */
package com.fenvaro.collage.template.proxy;

import app.collage3.CollageHomeConfig;

final class GeneratedCollageTemplateConfigProxyImpl extends GeneratedCollageTemplateConfigProxy {

    private final CollageTemplateConfig config;

    public GeneratedCollageTemplateConfigProxyImpl() {
        config = new CollageHomeConfig();
    }

    @Override
    public CollageTemplateConfig getCollageTemplateConfig() {
        return config;
    }
}
