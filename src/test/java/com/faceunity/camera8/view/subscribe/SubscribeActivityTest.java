/*
 * Drives the subscribe screen under a test application whose Google sign-in answers with a fixed
 * successful login, against a local backend that is started and stopped around each test. start
 * builds the screen from the points-page flag and a required balance. shown returns whatever
 * fragment fills the container, and waitFor polls the main looper until a condition holds or time
 * runs out. The tests cover three cases: the sign-in sheet leading to the points page, screens
 * that close at once for a signed-in user or a sign-in-only request, and the VIP page, whose
 * restore fails when no store answers.
 */
package com.faceunity.camera8.view.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.account.AccountTestApp;
import auth.google.LoginResult;
import auth.google.OAuthResponse;
import com.fenvaro.assemble.R;
import com.fenvaro.camera.subscribe.ui.SignInGoogleDialogFragment;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The subscribe screen: sign-in first, then the points page; or the VIP page, which billing answers unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestApp.class)
public class SubscribeActivityTest {
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.start();
        // The login result is installed before any screen is built, so tapping the sign-in button
        // gets this success.
        AccountTestApp.install(RuntimeEnvironment.getApplication(),
                new LoginResult.Success(new OAuthResponse("g-7", "Di", "", "di@mail.test", "google")));
        testing.Singletons.startStartupProvider();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Up to 600 rounds of 50 ms (about 30 seconds), idling the main looper each time. It gives up
     * without failing, leaving the asserts that follow to catch a timeout.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The VIP test passes toBuyPointsPage false with checkPoints -1. The other tests ask for the
     * points page with a balance of 5.
     */
    private static SubscribeActivity start(boolean toBuyPointsPage, int checkPoints) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeActivity.class)
                .putExtra("toBuyPointsPage", toBuyPointsPage).putExtra("check_points", checkPoints);
        ActivityController<SubscribeActivity> controller = Robolectric.buildActivity(SubscribeActivity.class, intent);
        return controller.setup().get();
    }

    private static Fragment shown(SubscribeActivity activity) {
        // The sign-in sheet and the pager both go into this container, so the tests tell the steps
        // apart by the fragment's type.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void signsInFirstThenOpensThePointsPage() throws Exception {
        SubscribeActivity activity = start(true, 5);
        // With no session, the screen first shows the sign-in sheet, not the points page.
        waitFor(() -> shown(activity) instanceof SignInGoogleDialogFragment);
        assertTrue(shown(activity) instanceof SignInGoogleDialogFragment);

        activity.findViewById(R.id.google_login_layout).performClick();
        // Waits for the pager, its status text and a balance of "0" together, because the text is
        // filled in after the view is attached.
        waitFor(() -> shown(activity) instanceof SubscribePagerFragment
                && activity.findViewById(R.id.statusText) != null
                && "0".contentEquals(((TextView) activity.findViewById(R.id.statusText)).getText()));

        assertTrue(backend.requests.contains("POST /agent.example/photo/user/login"));
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        // Page 0 is the points page. The VIP test expects page 1.
        assertEquals(0, pager.getCurrentItem());
        assertEquals("0", ((TextView) activity.findViewById(R.id.statusText)).getText().toString());
        // The coin packs under it ask the store, which this machine lacks: they stay loading.
        Fragment points = null;
        for (Fragment f : shown(activity).getChildFragmentManager().getFragments()) {
            if (f instanceof app.rewards.RewardPointsFragment) points = f;
        }
        // points stays null if no RewardPointsFragment is among the pager's children, and this
        // line then throws.
        Fragment packs = points.getChildFragmentManager().findFragmentById(R.id.detailFragmentContainer);
        assertTrue(packs instanceof CreditsListFragment);
        // With no store answering, the loading view stays visible and the content stays gone.
        assertEquals(View.VISIBLE, packs.requireView().findViewById(R.id.offer_loading).getVisibility());
        assertEquals(View.GONE, packs.requireView().findViewById(R.id.offer_content).getVisibility());
    }

    @Test
    public void signedInUserOrJustLoginFinishes() throws Exception {
        // Signs in before any screen opens by taking the first value of observeLogin, so the
        // session already exists when start runs.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (sc, k) -> FlowKt.first(
                AccountTestApp.component.getUserRoleRepository().observeLogin(RuntimeEnvironment.getApplication()), k));
        // Signed in before the screen opens, with a required balance: only a fresh sign-in short of it
        // (or no balance given) opens the points page, so the screen closes.
        SubscribeActivity enough = start(true, 5);
        // The screen finishes once it decides there is nothing to show this signed-in user.
        waitFor(enough::isFinishing);
        assertTrue(enough.isFinishing());

        Intent login = new Intent(RuntimeEnvironment.getApplication(), SubscribeActivity.class)
                .putExtra("forJustLogin", true);
        SubscribeActivity justLogin = Robolectric.buildActivity(SubscribeActivity.class, login).setup().get();
        waitFor(justLogin::isFinishing);
        assertTrue(justLogin.isFinishing());
    }

    @Test
    public void vipPageShowsFeaturesAndRestoresNothingUnpaid() throws Exception {
        // toBuyPointsPage false opens the VIP page, and -1 asks for no balance.
        SubscribeActivity activity = start(false, -1);
        // feature_container exists only once the VIP page is laid out.
        waitFor(() -> activity.findViewById(R.id.feature_container) != null);

        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.viewPager)).getCurrentItem());
        ViewGroup features = activity.findViewById(R.id.feature_container);
        assertEquals(4, features.getChildCount());
        // The row at index 3, the fourth row, shows the vip_feature_third string.
        assertEquals(activity.getString(R.string.vip_feature_third),
                ((TextView) features.getChildAt(3).findViewById(R.id.feature_text)).getText().toString());
        // The loading layout stays visible because billing never answers.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_layout).getVisibility());

        activity.findViewById(R.id.restore_button).performClick();
        // The billing client retries its connection (one client at a time) with delays, some on the main looper's clock.
        for (int i = 0; i < 600 && !activity.getString(R.string.vip_restore_failed).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            // idleFor moves the main looper's clock forward 100 ms each round, so retries delayed
            // on that clock come due. A plain idle would leave them waiting.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // Only the latest toast is compared, so an earlier toast does not satisfy the check.
        assertEquals(activity.getString(R.string.vip_restore_failed), ShadowToast.getTextOfLatestToast());
    }
}
