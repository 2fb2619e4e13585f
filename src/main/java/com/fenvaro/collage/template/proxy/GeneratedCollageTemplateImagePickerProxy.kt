/*
 * Declares an abstract holder whose nullable property supplies a CollageTemplateImagePicker
 * implementation.
 */
package com.fenvaro.collage.template.proxy

/**
 * 提供 [CollageTemplateImagePicker] 实现的抽象代理。
 */
abstract class GeneratedCollageTemplateImagePickerProxy {
    abstract val collageTemplateImagePicker: CollageTemplateImagePicker?
}
