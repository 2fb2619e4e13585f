/*
 * Checks the helper that runs an action only once storage permission is held. When the permission
 * is missing, the helper starts the proxy activity, which asks for it. When the answer comes, the
 * proxy either runs the waiting action or, if the permission is denied and settings were
 * requested, opens the app's details page; it finishes in both cases. startProxy calls the helper,
 * takes the intent it started and creates the proxy from it. runs counts how often the action ran.
 */
package com.fenvaro.camera.common.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import sa.CameraPermissions;
import xa.PermissionHelper;

/** The camera's storage check: the proxy screen asks, its answer reaches the waiting action. */
@RunWith(RobolectricTestRunner.class)
public class PermissionProxyActivityTest {
    /**
     * A one-element array lets the lambda increment the count. JUnit builds a new instance for
     * every test, so the count starts at zero each time.
     */
    private final int[] runs = new int[1];

    private PermissionProxyActivity startProxy(Activity host, boolean openSettings) {
        PermissionHelper.runWithStoragePermission(host, () -> runs[0]++, openSettings);
        Intent proxyIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(PermissionProxyActivity.class.getName(), proxyIntent.getComponent().getClassName());
        ActivityController<PermissionProxyActivity> proxy =
                Robolectric.buildActivity(PermissionProxyActivity.class, proxyIntent).create();
        return proxy.get();
    }

    @Test
    public void grantedStorageRunsTheActionAndClosesTheProxy() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionProxyActivity proxy = startProxy(host, false);
        String[] asked = CameraPermissions.STORAGE;
        assertEquals(0, runs[0]);
        // The grant is recorded before the result arrives, so the held permissions agree with the
        // results passed to the proxy.
        shadowOf(host.getApplication()).grantPermissions(asked);
        // A new int array holds zeros, and zero is PERMISSION_GRANTED, so every entry reads as
        // granted.
        int[] results = new int[asked.length];
        proxy.onRequestPermissionsResult(1, asked, results);
        assertEquals(1, runs[0]);
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void deniedForGoodOpensTheAppSettingsAndRunsNothing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionProxyActivity proxy = startProxy(host, true);
        String[] asked = CameraPermissions.STORAGE;
        int[] results = new int[asked.length];
        // Every entry is denied. With openSettings true, the proxy should send the user to the app
        // details page.
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        proxy.onRequestPermissionsResult(1, asked, results);
        assertEquals(0, runs[0]);
        // The settings intent is recorded on the host activity, not on the proxy.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void alreadyGrantedAnswersWithoutAsking() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(CameraPermissions.STORAGE);
        // With storage already granted, the action runs during this call and no activity is
        // started.
        PermissionHelper.runWithStoragePermission(host, () -> runs[0]++, false);
        assertEquals(1, runs[0]);
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
