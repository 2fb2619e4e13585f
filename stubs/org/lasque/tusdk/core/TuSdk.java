// Stand-in for org.lasque.tusdk.core.TuSdk, the TuSDK image engine's entry (vendor SDK, not
// served): init only records its arguments; the filter manager counts as ready at once.
package org.lasque.tusdk.core;

import android.content.Context;

import org.lasque.tusdk.core.seles.tusdk.FilterManager;

public final class TuSdk {
    private static Class<?> resourcePackageClazz;
    private static boolean debugLog;
    private static Context appContext;
    private static String appKey;

    private TuSdk() {
    }

    public static void setResourcePackageClazz(Class<?> clazz) {
        resourcePackageClazz = clazz;
    }

    public static void enableDebugLog(boolean enable) {
        debugLog = enable;
    }

    public static void init(Context context, String key) {
        appContext = context.getApplicationContext();
        appKey = key;
    }

    public static void checkFilterManager(FilterManager.FilterManagerDelegate delegate) {
        if (delegate != null) {
            delegate.onFilterManagerInited(FilterManager.shared());
        }
    }
}
