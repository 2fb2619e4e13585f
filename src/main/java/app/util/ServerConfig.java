package app.util;

/**
 * Read on every URL lookup in ResourceUtils, so a change takes effect on the next call.
 */
public abstract class ServerConfig {
    /**
     * 是否使用国内服务器
     */
    public static boolean useCnServer = false;

    /** Base URL of the sticker shop server: the photo library's (its group list, icons and zips). */
    public static String getBaseUrl() {
        return ResourceUtils.getPhotoLibUrl();
    }
}
