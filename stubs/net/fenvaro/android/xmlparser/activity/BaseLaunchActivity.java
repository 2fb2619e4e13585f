// Stand-in for net.fenvaro.android.xmlparser.activity.BaseLaunchActivity, the in-house promotion
// SDK's splash screen (not served). It sets the resource version, asks for the permissions the
// subclass names and, once all are granted, opens the subclass's main activity and finishes.
// When one is denied it shows a message and stays on the splash. Update checks and resource
// downloads have no server here, so shouldCheckUpdate()/shouldDownloadResources() are only read.
package net.fenvaro.android.xmlparser.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLaunchActivity extends AppCompatActivity {
    private static final int REQUEST_PERMISSIONS = 0x4C41;

    protected int resourceVersion;

    protected abstract String[] getRequiredPermissions();

    protected abstract Class getMainActivityClass();

    protected void initResourceVersion() {
    }

    protected boolean shouldCheckUpdate() {
        return true;
    }

    protected boolean shouldDownloadResources() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView splash = new TextView(this);
        splash.setGravity(Gravity.CENTER);
        splash.setTextSize(28);
        splash.setText(getApplicationInfo().loadLabel(getPackageManager()));
        setContentView(splash);
        initResourceVersion();

        List<String> missing = new ArrayList<>();
        String[] permissions = getRequiredPermissions();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            openMainActivity();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) return;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            openMainActivity();
        } else {
            Toast.makeText(this, "Permission denied: the app needs it to open", Toast.LENGTH_LONG).show();
        }
    }

    private void openMainActivity() {
        startActivity(new Intent(this, getMainActivityClass()));
        finish();
    }
}
