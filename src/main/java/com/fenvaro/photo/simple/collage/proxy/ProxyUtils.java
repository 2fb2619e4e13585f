/*
 * Each getter passes a fixed class name to getAnnotationProxy. That method builds the instance
 * through its no-argument constructor, and when this fails it logs the error and returns null.
 */
package com.fenvaro.photo.simple.collage.proxy;

import android.util.Log;

public class ProxyUtils {

    private static final String TAG = "ProxyUtils";

    public static GeneratedSimpleCollageConfigProxy getAnnotationConfigProxy() {
        return getAnnotationProxy("com.fenvaro.photo.simple.collage.proxy.GeneratedSimpleCollageConfigProxyImpl");
    }

    public static GeneratedSimpleCollageImagePickerProxy getAnnotationImagePickerProxy() {
        return getAnnotationProxy("com.fenvaro.photo.simple.collage.proxy.GeneratedSimpleCollageImagePickerProxyImpl");
    }

    // Instantiates the generated class by name; returns null if it cannot be created.
    @SuppressWarnings("unchecked")
    public static <T> T getAnnotationProxy(String fName) {
        try {
            java.lang.reflect.Constructor<?> constructor = Class.forName(fName).getDeclaredConstructor();
            // This lets the constructor be called even though the implementation classes are
            // package-private.
            constructor.setAccessible(true);
            // The cast is unchecked, so an object of the wrong type shows up as a
            // ClassCastException at the caller's assignment, not here.
            return (T) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, e.getClass().getSimpleName() + "  " + e.getMessage());
            return null;
        }
    }
}
