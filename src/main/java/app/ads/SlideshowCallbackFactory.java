/*
 * Builds the AdManagerProvider by creating a DefaultAdManagerProvider through reflection; a
 * reflection failure is logged and gives null.
 */
package app.ads;

import android.util.Log;

public abstract class SlideshowCallbackFactory {
    public static AdManagerProvider createSlideshowCallback() {
        AdManagerProvider callback = null;
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // newInstance needs an accessible no-argument constructor, and each call gives a fresh
            // provider with its own NativeAdsController.
            callback = DefaultAdManagerProvider.class.newInstance();
        } catch (ClassNotFoundException e) {
            Log.e("SlideshowCallbackUtils", "ClassNotFoundException  " + e.getMessage());
        } catch (InstantiationException e) {
            Log.e("SlideshowCallbackUtils", "InstantiationException  " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e("SlideshowCallbackUtils", "IllegalAccessException  " + e.getMessage());
        }
        // This is null when creation failed, so callers need a null check.
        return callback;
    }
}
