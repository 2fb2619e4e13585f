/*
 * Every call returns the same CollageImagePicker, which is created once together with this proxy.
 */
package com.fenvaro.photo.simple.collage.proxy;

import app.collage4.CollageImagePicker;

/** ProxyUtils loads this class by its full name. */
final class GeneratedSimpleCollageImagePickerProxyImpl extends GeneratedSimpleCollageImagePickerProxy {

    private final SimpleCollageImagePicker imagePicker = new CollageImagePicker();

    @Override
    public SimpleCollageImagePicker getSimpleCollageImagePicker() {
        return imagePicker;
    }
}
