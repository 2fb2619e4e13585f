package com.fenvaro.lib.cgallery;

import android.content.Context;

/**
 * Holds the application context the gallery works with; set once storage may be read.
 */
public final class GalleryManager {
    private static Context appContext;

    private GalleryManager() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
