// Stand-in for org.lasque.tusdkpulse.core.TuSdkContext, TuSDK Pulse's context holder (vendor SDK,
// not served): keeps the application context and looks up the app's resources by name.
package org.lasque.tusdkpulse.core;

import android.content.Context;

public final class TuSdkContext {
    private static Context appContext;

    private TuSdkContext() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context context() {
        return appContext;
    }

    /** The app's string resource of that name, or the name itself when there is none. */
    public static String getString(String name) {
        if (appContext == null) {
            return name;
        }
        int id = appContext.getResources().getIdentifier(name, "string", appContext.getPackageName());
        return id == 0 ? name : appContext.getString(id);
    }
}
