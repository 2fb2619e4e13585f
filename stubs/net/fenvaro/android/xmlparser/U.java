// Stand-in for net.fenvaro.android.xmlparser.U, the in-house promotion SDK facade (not served).
// Answers as for an unpaid user (isAdFree false). Its app-list server is not available, so
// loadAppList answers an empty list; the activity hooks have no promotion to show.
package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class U {
    private static ArrayList<AppInfo> appList = new ArrayList<>();

    private U() {
    }

    public static boolean isAdFree(Context context) {
        return false;
    }

    public static void loadAppList(Activity activity, AppListCallback callback, String path) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onDataLoaded(new ArrayList<>()));
    }

    public static void setAppList(ArrayList<AppInfo> list) {
        appList = list;
    }

    public static void onActivityCreate(Activity activity) {
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityResume(Activity activity) {
    }

    public static void onActivityDestroy() {
    }

    public static boolean hasPendingDialog() {
        return false;
    }

    public static void showPendingDialog(Activity activity) {
    }

    /** No exit promotion to show, so back closes the activity. */
    public static void handleBackPressed(Activity activity) {
        activity.finish();
    }
}
