/*
 * Tests the sign-in sheet with a test application that supplies a fixed sign-in result, plus a
 * local server started for each test. open shows the sheet and idles the looper. tapGoogleAndWait
 * clicks the Google row, then polls until the loading view is no longer visible, because sign-in
 * finishes off the main thread. On success, the test expects a stored user id, the login request
 * on the server, a dismissed sheet and a cleared check-in state. On error, it expects no request,
 * the sheet still shown, a toast giving the reason and a check-in state in error.
 */
package com.fenvaro.camera.subscribe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.account.AccountTestApp;
import app.checkin.CheckInCleared;
import app.checkin.CheckInError;
import app.checkin.CheckInViewModel;
import auth.google.LoginResult;
import auth.google.OAuthResponse;
import com.fenvaro.assemble.R;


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

/** The sign-in sheet: its Google button signs in through UserRoleViewModel and the local user server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestApp.class)
public class SignInGoogleDialogFragmentTest {
    /**
     * Started in setUp and stopped in tearDown, so every test gets its own server and its own
     * request log.
     */
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.start();
        // A successful login result is installed by default; a test that needs a failure
        // overwrites signInResult before opening the sheet.
        AccountTestApp.install(RuntimeEnvironment.getApplication(),
                new LoginResult.Success(new OAuthResponse("g-9", "Bo", "", "bo@mail.test", "google")));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private SignInGoogleDialogFragment open(AppCompatActivity activity) {
        // With both flags false, the sheet shows the Google login description, as the first test
        // checks.
        SignInGoogleDialogFragment sheet = SignInGoogleDialogFragment.newInstance(false, false);
        sheet.show(activity.getSupportFragmentManager(), SignInGoogleDialogFragment.DIALOG_TAG);
        // show commits a fragment transaction asynchronously; idling runs it so requireDialog can
        // find the views.
        shadowOf(Looper.getMainLooper()).idle();
        return sheet;
    }

    private void tapGoogleAndWait(SignInGoogleDialogFragment sheet) throws InterruptedException {
        android.view.View loading = sheet.requireDialog().findViewById(R.id.login_loading);
        sheet.requireDialog().findViewById(R.id.google_login_layout).performClick();
        // Polls at most 600 times at 50 ms each, about 30 seconds, and stops early once the
        // loading view is hidden. Idling in every round runs callbacks that the background work
        // posts to the main thread.
        for (int i = 0; i < 600 && loading.getVisibility() == android.view.View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String userId() throws InterruptedException {
        // The user id stays empty while nobody is signed in, as the failure test checks.
        return AccountTestApp.user().getUserId();
    }

    @Test
    public void googleButtonSignsInAndCloses() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SignInGoogleDialogFragment sheet = open(activity);
        TextView desc = sheet.requireDialog().findViewById(R.id.desc_tv);
        assertEquals(activity.getString(R.string.sign_in_google_login), desc.getText().toString());

        tapGoogleAndWait(sheet);

        assertFalse(userId().isEmpty());
        // The request log stores method and path strings, so this checks that sign-in reached the
        // server's login endpoint.
        assertTrue(backend.requests.contains("POST /agent.example/photo/user/login"));
        // No fragment under the tag means the sheet dismissed itself after the successful sign-in.
        assertNull(activity.getSupportFragmentManager()
                .findFragmentByTag(SignInGoogleDialogFragment.DIALOG_TAG));
        assertEquals(CheckInCleared.INSTANCE,
                new ViewModelProvider(activity).get(CheckInViewModel.class).getState().getValue());
    }

    @Test
    public void failedSignInKeepsTheSheetAndSaysWhy() throws Exception {
        // Set before the sheet opens, so the tap gets this error result.
        AccountTestApp.signInResult = new LoginResult.Error("no account");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SignInGoogleDialogFragment sheet = open(activity);

        tapGoogleAndWait(sheet);

        assertTrue(userId().isEmpty());
        // No request at all: an error from the sign-in provider stops before the server is
        // contacted.
        assertTrue(backend.requests.isEmpty());
        assertNotNull(activity.getSupportFragmentManager()
                .findFragmentByTag(SignInGoogleDialogFragment.DIALOG_TAG));
        // The toast text starts with a fixed failure prefix, followed by the reason.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登錄失敗:"));
        assertTrue(new ViewModelProvider(activity).get(CheckInViewModel.class).getState().getValue()
                instanceof CheckInError);
    }
}
