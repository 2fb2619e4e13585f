/*
 * Runs the application's own account wiring against a local backend. setUp starts the server,
 * installs a key store provider and starts the startup provider, and tearDown stops the server.
 * The test opens the subscribe screen for the points page with a required balance of 5, taps
 * Google sign-in, and polls until the points pager shows a balance of 0. It then checks that the
 * backend saw a login, and reads the signed-in user from the account manager's flows. After one
 * read of the subscription state, it expects the backend to have seen a logout and the session to
 * read as logged out.
 */
package com.faceunity.camera8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.account2.AccountManager;
import app.aiimage2.UserRoleComponent;
import com.faceunity.camera8.view.subscribe.SubscribeActivity;
import com.faceunity.camera8.view.subscribe.SubscribePagerFragment;
import com.fenvaro.assemble.R;
import com.fenvaro.assemble.TuApplication;

import dagger.hilt.android.EntryPointAccessors;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;

import local.backend.LocalBackend;
import local.keystore.AndroidKeyStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's own application hands the account session to the sign-in sheet and the points
 * page: the session is built over the local user server, and Google sign-in answers with the
 * device's account (the device credential provider stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class AppComponentAccountTest {
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.start();
        // Installed before any activity is built, so code that asks for the Android key store
        // finds one under Robolectric.
        AndroidKeyStoreProvider.install();
        testing.Singletons.resetViewModelFactory();
        testing.Singletons.startStartupProvider();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Polls up to 600 times, 50 ms apart (about 30 seconds), and idles the main looper each round
     * so posted results land. It returns quietly on timeout, so the asserts that follow are what
     * fail.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static <T> T first(kotlinx.coroutines.flow.Flow<T> flow) throws InterruptedException {
        // Blocks the test thread until the flow emits once, then returns that first value.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, k) -> FlowKt.first(flow, k));
    }

    @Test
    public void signInSheetSignsInShowsThePointsPageAndLogsOut() throws Exception {
        TuApplication app = (TuApplication) RuntimeEnvironment.getApplication();
        // The account manager is taken through the application's Hilt entry point, not constructed
        // by the test.
        AccountManager accounts = EntryPointAccessors.fromApplication(app, UserRoleComponent.class)
                .getUserRoleRepository();
        Intent intent = new Intent(app, SubscribeActivity.class)
                .putExtra("toBuyPointsPage", true).putExtra("check_points", 5);
        SubscribeActivity activity = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
        // The sign-in layout appears only after the sign-in sheet is added. A click before that
        // would land on null.
        waitFor(() -> activity.findViewById(R.id.google_login_layout) != null);

        activity.findViewById(R.id.google_login_layout).performClick();
        // Waits for three things together: the pager fragment, its status text, and a balance of
        // "0". The text is checked by content because it may be filled in after the view exists.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                instanceof SubscribePagerFragment && activity.findViewById(R.id.statusText) != null
                && "0".contentEquals(((TextView) activity.findViewById(R.id.statusText)).getText()));

        assertEquals("0", ((TextView) activity.findViewById(R.id.statusText)).getText().toString());
        assertTrue(backend.requests.contains("POST /agent.example/photo/user/login"));
        assertEquals("owner@mail.example", first(accounts.getUserInfoFlow()).getEmail());

        // Only the first emission is read. By then the backend is expected to have received the
        // logout request checked below.
        first(accounts.observeSubscriptionState());

        assertTrue(backend.requests.contains("POST /agent.example/photo/user/logout"));
        assertFalse(first(accounts.getLoggedInFlow()));
    }
}
