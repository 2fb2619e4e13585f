/*
 * Obtains the collage config and image picker proxies by instantiating their implementation
 * classes reflectively from fully qualified names, so this class holds no direct reference to
 * them. A failed lookup or construction is only logged, so callers must handle a null result.
 */
package com.fenvaro.collage.template.proxy;

import android.util.Log;

public class ProxyUtils {

    private static final String TAG = "ProxyUtils";

    public static GeneratedCollageTemplateConfigProxy getAnnotationConfigProxy() {
        // The name must match the implementation's package and class exactly, or the result is
        // null.
        return getAnnotationProxy("com.fenvaro.collage.template.proxy.GeneratedCollageTemplateConfigProxyImpl");
    }

    public static GeneratedCollageTemplateImagePickerProxy getAnnotationImagePickerProxy() {
        return getAnnotationProxy("com.fenvaro.collage.template.proxy.GeneratedCollageTemplateImagePickerProxyImpl");
    }

    // Instantiates the generated class by name; returns null if it cannot be created.
    public static <T> T getAnnotationProxy(String fName) {
        T proxy = null;
        try {
            Class<?> clazz = Class.forName(fName);
            proxy = (T) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException  " + e.getMessage());
        } catch (InstantiationException e) {
            Log.e(TAG, "InstantiationException  " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException  " + e.getMessage());
        }
        return proxy;
    }

}
