/*
 * Declares an abstract holder whose nullable property supplies the app's CollageTemplateConfig.
 */
package com.fenvaro.collage.template.proxy

/**
 * 提供 [CollageTemplateConfig] 实现的抽象代理。
 */
abstract class GeneratedCollageTemplateConfigProxy {
    abstract val collageTemplateConfig: CollageTemplateConfig?
}
