/*
 * Creates the AI-image callback proxy by loading a fixed class name reflectively, so callers get
 * an instance without a compile-time reference to its implementation; any load or construction
 * failure is logged and yields null.
 */
package com.fenvaro.ai.images.core.proxy;

import android.util.Log;

public class ProxyUtils {

    private static final String TAG = "ProxyUtils";

    public static GeneratedAiImageCallbackProxy getAnnotationAiImageProxy() {
        return getAnnotationProxy("com.fenvaro.ai.images.core.proxy.GeneratedAiImageCallbackProxyImpl");
    }

    // Instantiates the generated class by name; returns null if it cannot be created.
    public static <T> T getAnnotationProxy(String fName) {
        T proxy = null;
        try {
            Class<?> clazz = Class.forName(fName);
            // The cast to T is unchecked, so a wrong type surfaces as a ClassCastException where
            // the caller assigns the result.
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
