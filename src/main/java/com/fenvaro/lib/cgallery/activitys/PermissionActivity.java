/*
 * Gates entry on storage permissions. It requests any missing permission and asks again while the
 * system still allows a rationale. When a permission is denied with no rationale allowed, it
 * offers the app settings screen. Once the permissions are granted by a request or in settings, it
 * runs GalleryInitializer, forwards view and APP intents to the matching gallery screen and
 * finishes. For any other action it just finishes, so the screen that launched it resumes.
 */
package com.fenvaro.lib.cgallery.activitys;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenvaro.lib.cgallery.GalleryInitializer;
import com.fenvaro.lib.cgallery.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends AppCompatActivity {
    /**
     * True from opening the settings screen until the next onResume rechecks; while set, it also
     * makes checkPermissions run the gallery initializer.
     */
    private boolean awaitingSettingsReturn;

    /**
     * Requests the missing permissions with code 1, and the answer arrives in
     * onRequestPermissionsResult. When nothing is missing, the initializer runs only on a return
     * from settings, so a start with every permission already granted routes and finishes without
     * it.
     */
    private void checkPermissions() {
        String[] permissions = getRequiredPermissions();
        List<String> needRequestedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            int permissionState = ContextCompat.checkSelfPermission(this, permission);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                needRequestedPermissions.add(permission);
            }
        }
        if (needRequestedPermissions.size() > 0) {
            String[] arrays = new String[needRequestedPermissions.size()];
            needRequestedPermissions.toArray(arrays);
            ActivityCompat.requestPermissions(this, arrays, 1);
        } else {
            if (awaitingSettingsReturn) {
                GalleryInitializer.onPermissionsGranted(getApplicationContext());
            }
            routeIncomingIntent();
            finish();
        }
    }

    private void routeIncomingIntent() {
        overridePendingTransition(0, 0);
        Intent it = getIntent();
        if (it != null) {
            // View and quick-view intents are retargeted to CGalleryDetailActivity with their data
            // and extras kept. APP intents become a new intent that carries only the action and
            // the extras.
            if (Intent.ACTION_VIEW.equals(it.getAction()) || Intent.ACTION_QUICK_VIEW.equals(it.getAction())) {
                it.setClass(this, CGalleryDetailActivity.class);
                startActivity(it);
            } else if ("cgallery.intent.action.APP".equals(it.getAction())) {
                Bundle bundle = it.getExtras();
                Intent intent = new Intent(this, CGalleryActivity.class);
                intent.setAction("cgallery.intent.action.APP");
                if(bundle != null){
                    intent.putExtras(bundle);
                }
                startActivity(intent);
            }
        }
    }

    /**
     * Opens this app's details page in system settings with request code 2 and sets the flag so
     * onResume rechecks on return.
     */
    final void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 2);
        awaitingSettingsReturn = true;
    }

    /**
     * The dialog can't be dismissed with Back or an outside tap: cancel closes the gate, and OK
     * goes to settings.
     */
    private void showPermissionRationale() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.cgallery_hint_for_permission_grant);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> finish());
        builder.setPositiveButton(R.string.ok, (dialog, which) -> openAppSettings());
        builder.create().show();
    }

    protected String[] getRequiredPermissions() {
        return new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        awaitingSettingsReturn = false;
        checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Denials are split by whether the system would still show a rationale. Any denial with no
        // rationale allowed wins and shows the settings dialog; otherwise denials that allow a
        // rationale are requested again at once. Example: READ granted and WRITE denied with a
        // rationale allowed, so checkPermissions asks for WRITE only. An empty result just
        // finishes.
        if (requestCode == 1) {
            List<String> rationalePermissions = new ArrayList<>();
            List<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        rationalePermissions.add(permissions[i]);
                    } else {
                        deniedPermissions.add(permissions[i]);
                    }
                }
            }
            if (deniedPermissions.size() > 0) {
                showPermissionRationale();
            } else if (rationalePermissions.size() > 0) {
                checkPermissions();
            } else if (grantResults.length == 0) {
                finish();
            } else {
                GalleryInitializer.onPermissionsGranted(getApplicationContext());
                routeIncomingIntent();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared only after the check, because checkPermissions reads it to decide
        // whether to run the initializer.
        if (awaitingSettingsReturn) {
            checkPermissions();
            awaitingSettingsReturn = false;
        }
    }
}
