/*
 * Checks runtime permissions and runs a callback only after every requested one is granted.
 * request asks through a PermissionRequester; its answer either runs the callback or, when the
 * caller allows it and some permission can no longer be asked for, opens the app's system settings
 * page. runWithPermissions just forwards to request. runWithStoragePermission instead registers a
 * listener with PermissionResult and starts the permission proxy activity, which reports back
 * through that listener. Callback has no failure method, so a refusal is never reported to the
 * caller.
 */
package xa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenvaro.camera.common.permission.PermissionProxyActivity;
import com.fenvaro.camera.common.permission.PermissionResult;

import permission.PermissionRequester;
import sa.CameraPermissions;

/** Runs an action once the permissions it needs are granted, asking for them first when not. */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    /**
     * Returns false at the first permission that is not granted; an empty array counts as all
     * granted, so callers run their callback at once.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * With everything granted the callback runs at once; otherwise the requester asks and the
     * callback runs if all are granted. With openSettings, a permission the user denied for good
     * sends them to the app's settings page.
     */
    public static void request(final Activity activity, PermissionRequester requester, final Callback callback,
                               final String[] permissions, final boolean openSettings) {
        if (hasPermissions(activity, permissions)) {
            callback.onGranted();
            return;
        }
        // The lambda runs later, after the user answers. When allGranted is false and openSettings
        // is true, settings still open only if deniedForever finds a permission the system will no
        // longer prompt for.
        requester.request(permissions, allGranted -> {
            if (allGranted) {
                callback.onGranted();
            } else if (openSettings && deniedForever(activity, permissions)) {
                openAppSettings(activity);
            }
        });
    }

    public static void runWithPermissions(Activity activity, PermissionRequester requester, Callback callback,
                                          String[] permissions, boolean openSettings) {
        request(activity, requester, callback, permissions, openSettings);
    }

    /**
     * Storage needs no registered requester: the permission proxy screen asks and reports back.
     */
    public static void runWithStoragePermission(final Activity activity, final Callback callback, final boolean openSettings) {
        String[] permissions = CameraPermissions.STORAGE;
        if (hasPermissions(activity, permissions)) {
            callback.onGranted();
            return;
        }
        // The listener is set before the proxy screen starts, so the result has somewhere to go.
        // onGranted re-checks the whole storage set instead of trusting the granted array, so a
        // partial grant does not run the callback.
        PermissionResult.setListener(new PermissionResult.Listener() {
            @Override
            public void onGranted(String[] granted) {
                if (hasPermissions(activity, permissions)) {
                    callback.onGranted();
                }
            }

            @Override
            public void onDeniedForever(String[] denied) {
                if (openSettings) {
                    openAppSettings(activity);
                }
            }

            @Override
            public void onDenied(String[] denied) {
            }
        });
        // The proxy activity gets the permission list through the param_permission extra.
        activity.startActivity(new Intent(activity, PermissionProxyActivity.class).putExtra("param_permission", permissions));
    }

    /**
     * After a refused request, a permission that is still not granted and for which no rationale
     * is advised is taken as denied for good. One such permission is enough to return true.
     */
    private static boolean deniedForever(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the system details page for this app's package, where the user can grant the
     * permission by hand.
     */
    private static void openAppSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public interface Callback {
        void onGranted();
    }
}
