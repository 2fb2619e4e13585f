/*
 * Drives the reward points fragment in a bare activity against a local backend, with a signed-in
 * test account holding three points. Setup starts the backend, installs a Google login result,
 * blocks until the account's login flow emits once, and then adds three points. The test waits for
 * the fragment to show that balance and checks that the profile POST reached the backend. It then
 * taps the watch-ad area and expects a load-failure toast, the area still enabled and the balance
 * unchanged.
 */
package app.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.account.AccountTestApp;
import app.account2.AccountManager;
import auth.google.LoginResult;
import auth.google.OAuthResponse;
import com.fenvaro.assemble.R;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;

import local.backend.LocalBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The points page shows the balance the user server holds; with no ad to watch nothing is claimed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestApp.class)
public class RewardPointsFragmentTest {
    /**
     * Started fresh for each test and stopped in tearDown; its requests list records each request
     * as method and path.
     */
    private LocalBackend backend;
    private AccountManager accounts;

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.start();
        accounts = AccountTestApp.install(RuntimeEnvironment.getApplication(),
                new LoginResult.Success(new OAuthResponse("g-5", "Cy", "", "cy@mail.test", "google")));
        // FlowKt.first suspends until observeLogin emits its first value, and runBlocking waits
        // for it, so addPoints below runs only once the login is in place.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, k) -> FlowKt.first(
                accounts.observeLogin(RuntimeEnvironment.getApplication()), k));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, k) -> accounts.addPoints(3, k));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void showsServerPointsAndAFailedAdClaimsNothing() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new RewardPointsFragment()).commitNow();
        TextView points = activity.findViewById(R.id.statusText);
        // Polls up to 600 times at 50 ms, about 30 seconds. Each round idles the main looper so
        // results posted from the network thread reach the TextView; contentEquals compares the
        // CharSequence without building a String.
        for (int i = 0; i < 600 && !"3".contentEquals(points.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("3", points.getText().toString());
        assertTrue(backend.requests.contains("POST /agent.example/photo/user/profile"));
        assertEquals(activity.getString(R.string.reward_label_one, 2),
                ((TextView) activity.findViewById(R.id.labelOne)).getText().toString());

        android.view.View watchAd = activity.findViewById(R.id.contentLayout);
        // A view with zero width or height would put the computed centre on its edge, so a
        // laid-out size is required before tapping.
        assertTrue(watchAd.getWidth() > 0 && watchAd.getHeight() > 0);
        // A tap at the target's centre, through the window as a finger would.
        int[] at = new int[2];
        watchAd.getLocationInWindow(at);
        // Window coordinates are needed because the events go to the decor view, which routes them
        // to the child under that point; a 200x100 view at (40, 300) is tapped at (140, 350).
        float x = at[0] + watchAd.getWidth() / 2f, y = at[1] + watchAd.getHeight() / 2f;
        android.view.View window = activity.getWindow().getDecorView();
        // The down and up carry event times 0 and 10 ms, a short press, so the pair is read as a
        // click rather than a long press.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the click handler and whatever it posts, so the toast exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.reward_ad_load_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.contentLayout).isEnabled());
        // After the failed ad the stored user must still hold exactly the 3 points added in setUp.
        assertEquals(3, AccountTestApp.user().getPoints());
    }
}
