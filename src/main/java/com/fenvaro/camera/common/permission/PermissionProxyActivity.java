/*
 * Asks the system for the permissions named in the intent and reports the outcome through
 * PermissionResult, then closes with no exit animation. onCreate lays the window out edge to edge
 * and reads the "param_permission" string array. If every permission is already held, it reports
 * them as granted at once; otherwise it starts the system request with request code 1.
 * onRequestPermissionsResult splits the answers into allowed, denied, and denied-without-rationale
 * groups and reports at most one group before finishing.
 */
package com.fenvaro.camera.common.permission;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenvaro.camera.common.R;

import java.util.ArrayList;

import androidx.core.app.ActivityCompat;

public class PermissionProxyActivity extends Activity {

    public String[] permissions;

    @Override
    public final void finish() {
        super.finish();
        // Called after super.finish() so the closing transition is replaced with none.
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_proxy_layout);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.BLACK);
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(flag);
        // Display cutout modes exist only from API 28, so older devices keep the default cutout
        // behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        permissions = getIntent().getStringArrayExtra("param_permission");
        // With no extra the activity closes without calling PermissionResult at all.
        if (permissions == null) {
            finish();
        } else {
            // Stays true only if every check passes, and the loop stops at the first failure. An
            // empty array leaves it true, so granted is reported with an empty array.
            boolean hasPermission = true;
            for (String permission : permissions) {
                try {
                    hasPermission = ContextCompat.checkSelfPermission(this, permission)
                            == PackageManager.PERMISSION_GRANTED;
                } catch (Exception e) {
                    // A check that throws, such as one for an unrecognised permission string,
                    // counts as not granted and forces the system request.
                    hasPermission = false;
                }
                if (!hasPermission) {
                    break;
                }
            }
            if (hasPermission) {
                PermissionResult.granted(permissions);
                finish();
                return;
            }
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ArrayList<String> permissionAllow = new ArrayList<>();
        ArrayList<String> permissionDeny = new ArrayList<>();
        ArrayList<String> permissionDenyNotAskAgain = new ArrayList<>();
        // The parameter shadows the field, so these are the names the system returned, not the
        // ones read in onCreate.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                permissionAllow.add(permissions[i]);
            } else {
                // A denial where the system no longer wants a rationale shown is treated as a
                // "don't ask again" denial.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    permissionDenyNotAskAgain.add(permissions[i]);
                } else {
                    permissionDeny.add(permissions[i]);
                }
            }
        }
        Log.e("permissionTest", "permissionAllow.size=" + permissionAllow.size());
        Log.e("permissionTest", "permissionDeny.size=" + permissionDeny.size());
        Log.e("permissionTest", "permissionDenyNotAskAgain.size=" + permissionDenyNotAskAgain.size());
        // Only one group is reported, in this priority. With 2 allowed and 1 denied, only granted
        // is called with the 2 names, and the denial is dropped. Empty result arrays report
        // nothing and just finish.
        if (permissionAllow.size() > 0) {
            String[] permissionAllowArray = permissionAllow.toArray(new String[]{});
            PermissionResult.granted(permissionAllowArray);
        } else if (permissionDenyNotAskAgain.size() > 0) {
            String[] permissionDenyNotAskAgainArray = permissionDenyNotAskAgain.toArray(new String[]{});
            PermissionResult.deniedForever(permissionDenyNotAskAgainArray);
        } else if (permissionDeny.size() > 0) {
            String[] permissionDenyArray = permissionDeny.toArray(new String[]{});
            PermissionResult.denied(permissionDenyArray);
        }
        finish();
    }

}
