package com.fenvaro.lib.cgallery;

import android.content.Context;

/**
 * Starts the gallery once storage may be read (called when the storage permissions are granted).
 */
public final class GalleryInitializer {
    private GalleryInitializer() {
    }

    public static void onPermissionsGranted(Context context) {
        GalleryManager.init(context);
    }
}
