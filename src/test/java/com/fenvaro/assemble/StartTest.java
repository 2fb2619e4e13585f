/*
 * Checks the launch flow. With storage permissions granted, the splash screen starts the main
 * screen and finishes, and that main screen builds its six-page banner and its entry views.
 * Without them, the splash asks for permission and, after a denial, stays open and shows a toast.
 * The first test also checks that the app's static instance is the Application object that
 * Robolectric created.
 */
package com.fenvaro.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenvaro.assemble.activity.LaunchActivity;
import com.fenvaro.assemble.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The two storage permissions the splash checks. Granting both before building it lets it move
     * straight on instead of asking.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void splashWithPermissionsOpensHomeWithBannerAndButtons() {
        Application app = RuntimeEnvironment.getApplication();
        // Confirms the static instance was set from this test's Application, so code that reads it
        // later sees the same context.
        assertSame(app, TuApplication.getInstance());
        shadowOf(app).grantPermissions(STORAGE);

        LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Reading the next started activity removes it from the record, so the intent is kept and
        // reused to build the main screen with whatever extras the splash put on it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs work posted to the main looper, so the banner adapter and views set up after
        // onCreate exist before they are checked.
        ShadowLooper.idleMainLooper();
        ViewPager banner = home.findViewById(R.id.viewPager);
        assertEquals(6, banner.getAdapter().getCount());
        for (int id : new int[] {R.id.fair_line, R.id.edit_line, R.id.filters_rela, R.id.album,
                R.id.assemble, R.id.autod_img, R.id.line_setting, R.id.line_gift}) {
            assertNotNull(home.findViewById(id));
        }
        assertTrue(((TextView) home.findViewById(R.id.title)).getText().length() > 0);
    }

    @Test
    public void splashStaysWhenStoragePermissionIsDenied() {
        // Nothing is granted in this test, so the splash has to request storage permission instead
        // of moving on.
        LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertNotNull(request);
        // Robolectric records a permission request as a started activity with the
        // request-permissions action. Reading it here also clears it, so the later null check only
        // sees what follows the denial.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        // Answers the recorded request with one denial for each of the two requested permissions.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        assertNotNull(ShadowToast.getLatestToast());
    }
}
