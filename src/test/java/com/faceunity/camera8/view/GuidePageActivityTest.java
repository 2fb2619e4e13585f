/*
 * Walks the four-page guide with its next button and follows it into the camera home. The first
 * test clicks next three times and checks that the title moves from page 1 to page 4 and that next
 * becomes the selected start button. It then clicks once more, builds the home from the started
 * intent, and checks the nav host, the camera fragment and a rate dialog count of 1. The second
 * test shows that back on the first page moves on to page 2 and does not leave the guide.
 */
package com.faceunity.camera8.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.navigation.fragment.NavHostFragment;

import com.faceunity.fu_ui.view.CameraFragment;
import com.fenvaro.assemble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GuidePageActivityTest {

    @Test
    public void nextWalksTheFourPagesThenOpensTheCameraHome() {
        com.google.android.play.core.appupdate.c_2.n = false; // the promotion state of an earlier test's home
        ActivityController<GuidePageActivity> controller = Robolectric.buildActivity(GuidePageActivity.class).setup();
        GuidePageActivity guide = controller.get();
        TextView next = guide.findViewById(R.id.nextButton);
        TextView title = guide.findViewById(R.id.titleText);
        assertEquals(guide.getString(R.string.guide_title_1), title.getText().toString());
        // Three clicks go from page 1 to page 4. The fourth click, further down, leaves the guide.
        for (int i = 0; i < 3; i++) {
            next.performClick();
            // Idling lets the page change post its update before the title is read.
            ShadowLooper.idleMainLooper();
        }
        assertEquals(guide.getString(R.string.guide_title_4), title.getText().toString());
        assertEquals(guide.getString(R.string.guide_start), next.getText().toString());
        assertTrue(next.isSelected());

        next.performClick();
        // Robolectric records the start without launching anything, so the intent is read from the
        // shadow.
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // The home is built from the recorded intent, so it runs with the extras the guide sent.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        FragmentContainerView host = activity.findViewById(R.id.nav_host_fragment);
        assertNotNull(host.getFragment());
        assertTrue(host.getFragment() instanceof NavHostFragment);
        // The nav graph's start destination, injected through its Hilt base, shows its view.
        Fragment camera = ((NavHostFragment) host.getFragment()).getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(camera instanceof CameraFragment);
        assertNotNull(activity.findViewById(R.id.camera_root));
        // Building the home once raised the stored rate dialog count from its default of 0 to 1.
        assertEquals(1L, PreferenceManager.getDefaultSharedPreferences(activity).getLong("rate_dialog_showed_count", 0));
    }

    @Test
    public void backBeforeTheLastPageMovesForward() {
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        // Back goes through the dispatcher as a system back would. On page 1 it moves forward and
        // does not finish the guide.
        guide.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(guide.getString(R.string.guide_title_2),
                ((TextView) guide.findViewById(R.id.titleText)).getText().toString());
        // No activity is started, so the guide stays open.
        assertEquals(null, shadowOf(guide).getNextStartedActivity());
    }
}
