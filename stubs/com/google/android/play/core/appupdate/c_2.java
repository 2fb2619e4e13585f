// Stand-in for the in-house promotion SDK's rate-dialog and cross-promotion state that the camera
// home reads under this merged name (not Play Core; the SDK is not served). It keeps the state the
// home sets; the promotion app list comes from a server that is not here, so none is loaded.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;

import listener.AppListCallback;

public final class c_2 {
    /** Set up for this process. */
    public static boolean n;
    public static boolean m;
    public static boolean o;
    /** The rate dialog was offered since the last teardown. */
    public static boolean x;
    public static boolean w;
    public static SharedPreferences t;
    public static int h;
    /** Region path part ("/eu" or ""), app-list path, icon and flash-image folders. */
    public static String l;
    public static String i;
    public static String j;
    public static String k;
    public static int p;
    public static int q;
    public static int v;
    /** The loaded app list, the activity that asked and its callback. */
    public static Object r;
    public static Object s;
    public static Object u;

    private c_2() {
    }

    /** Asks for the cross-promotion app list at path i; the callback is kept for the answer. */
    public static void y(Activity activity, AppListCallback callback) {
        s = activity;
        u = callback;
    }

    public static void a(ArrayList<?> list) {
        r = list;
    }

    /** Refreshes the promotion views of the activity from the kept list. */
    public static void b(Activity activity) {
        s = activity;
    }
}
