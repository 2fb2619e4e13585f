package app.util;

/**
 * Read on every URL lookup in ResourceUtils, so a change takes effect on the next call.
 */
public abstract class ServerConfig {
    /**
     * 是否使用国内服务器
     */
    public static boolean useCnServer = false;
}
