/*
 * Launch screen on top of BaseLaunchActivity that asks for storage read and write permissions and
 * then opens MainActivity, with update checks and resource downloads turned off.
 */
package com.fenvaro.assemble.activity;

import android.Manifest;
import android.os.Bundle;

import net.fenvaro.android.xmlparser.activity.BaseLaunchActivity;

public class LaunchActivity extends BaseLaunchActivity {
    /**
     * Returned as-is by getRequiredPermissions for the base class to request.
     */
    private String[] permissions = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String[] getRequiredPermissions() {
        return permissions;
    }

    @Override
    protected Class getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    protected void initResourceVersion() {
        resourceVersion = 4;
    }

    @Override
    protected boolean shouldCheckUpdate() {
        return false;
    }

    @Override
    protected boolean shouldDownloadResources() {
        // False, so no resources are downloaded at launch.
        return false;
    }
}
