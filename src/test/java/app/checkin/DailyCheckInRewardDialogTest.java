/*
 * Shows the daily check-in sheet in a plain FragmentActivity against the local backend and claims
 * its reward. setUp installs the account app with a scripted successful sign-in and blocks until
 * the user role repository's login flow emits once, so the user is signed in before the sheet
 * loads. The test polls until the sheet's points text shows the offer for 1 and checks that the
 * status request was sent. It then clicks claim, polls for the reward toast, and checks the
 * check-in request, the credited point and that the sheet is gone.
 */
package app.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.account.AccountTestApp;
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

/** The daily check-in sheet: today's reward from the user server, claim → points credited and the sheet closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestApp.class)
public class DailyCheckInRewardDialogTest {
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.start();
        AccountTestApp.install(RuntimeEnvironment.getApplication(),
                new LoginResult.Success(new OAuthResponse("g-9", "Ed", "", "ed@mail.test", "google")));
        // Blocks setUp until the login flow's first value, whatever it is; that value is
        // discarded.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (sc, k) -> FlowKt.first(
                AccountTestApp.component.getUserRoleRepository().observeLogin(RuntimeEnvironment.getApplication()), k));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Polls up to 400 times at 25 ms, about 10 seconds, idling the main looper on each pass so
     * posted UI work runs; on timeout it returns silently and leaves the asserts after it to fail.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void claimChecksInAndCloses() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DailyCheckInRewardDialog.Launcher.show(host.getSupportFragmentManager());
        // The expected text is built from the same string resource with "1", so the wait ends only
        // once that reward has been bound to the view.
        String offer = host.getString(R.string.daily_check_in_points, "1");
        waitFor(() -> {
            DailyCheckInRewardDialog d = (DailyCheckInRewardDialog) host.getSupportFragmentManager()
                    .findFragmentByTag("DailyCheckInRewardDialog");
            // The fragment can be added before its view exists, so both null checks come before
            // the text view is read.
            return d != null && d.getView() != null
                    && offer.contentEquals(((TextView) d.requireView().findViewById(R.id.dialog_check_in_get_points)).getText());
        });
        DailyCheckInRewardDialog dialog = (DailyCheckInRewardDialog) host.getSupportFragmentManager()
                .findFragmentByTag("DailyCheckInRewardDialog");
        assertTrue(backend.requests.contains("POST /agent.example/photo/user/dailycheckin/status"));

        dialog.requireView().findViewById(R.id.dialog_check_in_claim_text).performClick();
        String reward = host.getString(R.string.daily_check_in_reward_toast, "1");
        // The toast is posted asynchronously after the claim, so it is polled the same way.
        waitFor(() -> reward.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(reward, ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests.contains("POST /agent.example/photo/user/dailycheckin"));
        // The claim credits exactly 1 point, and the dialog has removed itself from the fragment
        // manager.
        assertEquals(1, AccountTestApp.user().getPoints());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("DailyCheckInRewardDialog"));
    }
}
