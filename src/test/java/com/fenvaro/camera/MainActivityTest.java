/*
 * Tests the second camera home, built fresh in every test after setUp clears static state that
 * would otherwise carry over between Robolectric tests: the preference store's context, the
 * promotion counter's fields and the click throttle's last click time. start() builds the activity
 * and then advances the main looper by one second, past the throttle window. The tests cover the
 * tab strip and camera button, the fast-start preference, and the rate dialog shown on back until
 * a rated flag is set. They also check that, with the store package installed, the promotion list
 * path follows the default locale and each start adds to the stored open count.
 */
package com.fenvaro.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.fenvaro.assemble.R;
import com.fenvaro.tucamera.CameraActivity;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.Locale;

import net.fenvaro.android.xmlparser.widget.dialog.RateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import prefs.SharedPreferenceStore;
import promotion.NotificationCounter;
import testing.Singletons;
import xa.ClickThrottle;

/** The second camera home: its tabs, camera button, fast start, back-press dialogs and promo setup. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Robolectric gives each test a new Application, and the preferences are taken from it when
     * the test instance is built.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Saved so tearDown can undo the Locale.setDefault calls, which would otherwise affect later
     * tests in the same JVM.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws ReflectiveOperationException {
        // The preference store keeps the context of the test that set it up first.
        Singletons.reset(SharedPreferenceStore.class, "appContext");
        // Cleared so every test's home loads the promotion list afresh instead of reusing an
        // earlier test's loaded flag, list and path.
        NotificationCounter.preferences = null;
        NotificationCounter.loaded = false;
        NotificationCounter.listResult = null;
        // Camera permission is granted so the camera button and fast start open the camera rather
        // than asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The click throttle keeps an earlier test's click time: a window that lets every click
        // through sets it to now (start() then waits one second).
        ClickThrottle.isThrottled(Long.MIN_VALUE);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private MainActivity start() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // One second of looper time passes the throttle window that setUp opened, so the first
        // click in a test is not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    @Test
    public void cameraButtonOpensTheCameraInPhotoMode() {
        MainActivity home = start();
        TabLayout tabs = home.findViewById(R.id.main_activity_tab);
        assertEquals(2, tabs.getTabCount());
        TextView first = tabs.getTabAt(0).getCustomView().findViewById(android.R.id.text1);
        assertEquals("Home", first.getText().toString());
        assertEquals(View.VISIBLE, first.getVisibility());
        // A plain start opens nothing, so the intent read after the click can only come from the
        // camera button.
        assertNull(shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.btn_homeCamera).performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // A default of -1 makes a missing mode extra fail the check; the camera button must send
        // mode 0.
        assertEquals(0, camera.getIntExtra("cam_camera_mode", -1));
    }

    @Test
    public void fastStartOpensTheCameraAtOnce() {
        // commit writes synchronously, so the home sees the flag while it starts up.
        prefs.edit().putBoolean("pref_camera_fast_start", true).commit();
        MainActivity home = start();
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
    }

    @Test
    public void backOffersTheRateDialogUntilRatedThenCloses() {
        MainActivity home = start();
        home.onBackPressed();
        // The rate dialog is added through a fragment transaction, which only runs once the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(RateDialog.TAG));
        assertFalse(home.isFinishing());
        // With the rated flag set, the next back press finishes the screen instead of showing the
        // dialog again.
        prefs.edit().putBoolean("APP_RATE", true).commit();
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void withTheStorePromoListFollowsTheRegionAndOpenCountsAreSaved() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Installing a package under the store's name makes the home take the branch that picks a
        // promotion list.
        shadowOf(app.getPackageManager()).installPackage(store);
        // The count starts at 4, and each of the two starts below adds one, giving the 6 checked
        // at the end.
        prefs.edit().putInt("app_open_times", 4).commit();
        Locale.setDefault(Locale.GERMANY);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        // With Germany as the default locale the list path uses the "eu" folder. Below, the UK
        // gives "gb".
        assertEquals("V3/eu/PhotoAppList.xml", NotificationCounter.listPath);
        controller.destroy();
        // Reset so the second start loads the list again instead of keeping the first path.
        NotificationCounter.loaded = false;
        Locale.setDefault(Locale.UK);
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        assertEquals("V3/gb/PhotoAppList.xml", NotificationCounter.listPath);
        controller.destroy();
        assertEquals(6, prefs.getInt("app_open_times", 0));
    }
}
