/*
 * Provides a CollageImagePicker as the collage template image picker; the picker is created once
 * in the constructor, so every call returns the same instance.
 */
package com.fenvaro.collage.template.proxy;

import app.collage3.CollageImagePicker;

final class GeneratedCollageTemplateImagePickerProxyImpl extends GeneratedCollageTemplateImagePickerProxy {

    private final CollageTemplateImagePicker imagePicker;

    public GeneratedCollageTemplateImagePickerProxyImpl() {
        imagePicker = new CollageImagePicker();
    }

    @Override
    public CollageTemplateImagePicker getCollageTemplateImagePicker() {
        return imagePicker;
    }
}
