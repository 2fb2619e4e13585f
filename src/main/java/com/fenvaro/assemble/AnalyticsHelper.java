package com.fenvaro.assemble;

/**
 * Remembers how the current edit was started: the edit type of the button or banner page, the
 * launch mode (1 = camera) and the image being edited.
 */
public final class AnalyticsHelper {
    private static int editType;
    private static int launchMode;
    private static String imagePath;

    private AnalyticsHelper() {
    }

    public static void setEditType(int type) {
        editType = type;
    }

    public static void setLaunchMode(int mode) {
        launchMode = mode;
    }

    public static void recordImagePath(String path) {
        imagePath = path;
    }
}
