package com.fenvaro.video;

import android.content.Context;

/**
 * Entry of the video module: keeps the application context and the name of the class that
 * handles picked videos.
 */
public final class VideoManager {
    private static Context appContext;
    private static String handlerClassName;

    private VideoManager() {
    }

    public static void init(Context context, String handlerClass) {
        appContext = context.getApplicationContext();
        handlerClassName = handlerClass;
    }
}
