package com.faceunity.camera8.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;

import com.google.android.play.core.appupdate.c_2;

import net.fenvaro.android.xmlparser.widget.dialog.RateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityRateTest {

    /**
     * The first start makes the launch count odd; coming back to the camera home offers the rate dialog with
     * the app's package and its feedback address, and the home stays up.
     */
    @Test
    public void comingBackWithAnOddLaunchCountOffersTheRateDialog() {
        c_2.n = false; // the promotion state of an earlier test's home
        c_2.x = false;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
        controller.pause().resume();

        HomeActivity home = controller.get();
        Bundle args = home.getSupportFragmentManager().findFragmentByTag(RateDialog.TAG).getArguments();
        assertEquals(app.getPackageName(), args.getString("package"));
        assertEquals("feedback@photo.example", args.getString("email"));
        assertFalse(home.isFinishing());
    }
}
