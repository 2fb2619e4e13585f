package camera;

import config.CameraConfig;
import o4.CameraSessionHolder;

/** The camera module's shared state: its configuration and its session. */
public final class CameraManager {
    private static final CameraConfig CONFIG = new CameraConfig();
    private static final CameraSessionHolder HOLDER = new CameraSessionHolder();

    private CameraManager() {
    }

    public static CameraConfig getConfig() {
        return CONFIG;
    }

    public static CameraSessionHolder getSessionHolder() {
        return HOLDER;
    }
}
