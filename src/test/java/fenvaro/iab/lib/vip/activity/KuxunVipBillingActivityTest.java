/*
 * Robolectric tests for two VIP billing screens. The first starts its screen through
 * KuxunVipBillingActivity.Launcher, reads back the recorded intent and builds the activity from
 * it, so the position extra set on the Launcher is what the activity receives. The second builds
 * the landscape variant directly and checks that its fragment gets the intent's extras as
 * arguments. Both tests call testing.Singletons.startStartupProvider() before any activity is
 * built.
 */
package fenvaro.iab.lib.vip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvaro.assemble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The VIP billing screen, started by its Launcher: the VIP page with its built-in features; close ends it. */
@RunWith(RobolectricTestRunner.class)
public class KuxunVipBillingActivityTest {

    @Test
    public void launcherOpensTheVipPageAndCloseFinishes() throws Exception {
        testing.Singletons.startStartupProvider();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric records the started intent instead of launching it, so the test reads it
        // back from the host and builds the screen from that intent.
        new KuxunVipBillingActivity.Launcher(host).withPosition(2).start();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("position", 0));

        KuxunVipBillingActivity activity = Robolectric.buildActivity(KuxunVipBillingActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.title_text);
        // Tries up to 200 rounds of 10 ms, about 2 s, draining the main looper each round until
        // the title text is non-empty. The title is not filled by the time setup returns.
        for (int i = 0; i < 200 && title.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ViewGroup features = activity.findViewById(R.id.feature_container);
        // The feature container holds three rows, and the third row (index 2) shows
        // vip_feature_second.
        assertEquals(3, features.getChildCount());
        assertEquals(activity.getString(R.string.vip_feature_second),
                ((TextView) features.getChildAt(2).findViewById(R.id.feature_text)).getText().toString());
        // The title is the application's app_name string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name),
                title.getText().toString());

        activity.findViewById(R.id.close_button).performClick();
        // The close button finishes the screen.
        assertTrue(activity.isFinishing());
    }

    /** The second billing screen in landscape: the same VIP page, with the intent's extras as its arguments. */
    @Test
    @Config(qualifiers = "land")
    public void landscapeScreenShowsTheVipPage() throws Exception {
        testing.Singletons.startStartupProvider();
        // Here the extra is put on the intent directly instead of through the Launcher.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KuxunVipBillingActivity2.class)
                .putExtra("position", 3);
        KuxunVipBillingActivity2 activity = Robolectric.buildActivity(KuxunVipBillingActivity2.class, intent).setup().get();
        // One idle runs the main-looper work still pending after setup before the fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        androidx.fragment.app.Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(page instanceof app.vip.ui.VipFragment);
        // The fragment's "position" argument carries the intent's extra value, 3.
        assertEquals(3, page.requireArguments().getInt("position"));
        // The landscape page shows the same three feature rows as the portrait one.
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.feature_container)).getChildCount());
    }
}
