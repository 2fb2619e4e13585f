/*
 * Storage and download-location helpers: a local directory for saved pictures, plus photo-library
 * and string-library base URLs. ServerConfig.useCnServer chooses the host, and a system property
 * can override it.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public abstract class ResourceUtils {

    /**
     * 获取保存图片资源的内部或外部存储路径
     *
     * @param context 上下文
     * @return 存储路径
     */
    public static String getStoragePath(Context context) {
        if (context == null) return null;
        String path = null;
        try {
            // The internal files directory is used only when external storage is both unmounted
            // and removable; in every other case the external Pictures directory is tried.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.isExternalStorageRemovable()) {
                path = context.getFilesDir().getPath();
            } else {
                File file = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // A missing or nonexistent Pictures directory leaves path null.
                if (file != null && file.exists()) {
                    path = file.getPath();
                }
            }
        }catch (NullPointerException e){
            // A NullPointerException inside is logged, and the method then returns null.
            Log.e("Utils", "NullPointerException " + e.getMessage());
        }
        return path;
    }

    /**
     * ResourceUtils获取图库下载路径
     *
     * @return 图库下载路径
     */
    public static String getPhotoLibUrl() {
        // With useCnServer false and no property set, this gives the global-storage default host
        // followed by /photolib/.
        return ServerConfig.useCnServer ? System.getProperty("backend.mainland-mirror.example", "https://mainland-mirror.example") + "/photolib/" : System.getProperty("backend.global-storage.example", "https://global-storage.example") + "/photolib/";
    }

    /**
     * ResourceUtils获取备用图库下载路径
     *
     * @return 备用图库下载路径
     */
    public static String getPhotoLibUrlAlt() {
        // Differs from getPhotoLibUrl only in the non-mainland host, which here is the fallback
        // host.
        return ServerConfig.useCnServer ? System.getProperty("backend.mainland-mirror.example", "https://mainland-mirror.example") + "/photolib/" : System.getProperty("backend.fallback-host.example", "https://fallback-host.example") + "/photolib/";
    }


    /**
     * ResourceUtils获取字符串资源下载路径
     *
     * @return 字符串资源下载路径
     */
    public static String getStringLibUrl() {
        // Same host choice as getPhotoLibUrl, with /photolib/string/ as the path.
        return ServerConfig.useCnServer ? System.getProperty("backend.mainland-mirror.example", "https://mainland-mirror.example") + "/photolib/string/" : System.getProperty("backend.global-storage.example", "https://global-storage.example") + "/photolib/string/";
    }
}
