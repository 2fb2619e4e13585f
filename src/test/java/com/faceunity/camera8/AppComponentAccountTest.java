package com.faceunity.camera8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.aiimage2.UserRoleComponent;
import app.rewards.RewardPointsFragment;
import com.fenvaro.assemble.R;
import com.fenvaro.assemble.TuApplication;
import com.fenvaro.camera.subscribe.ui.SignInGoogleDialogFragment;

import dagger.hilt.android.EntryPointAccessors;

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
 * page: the session is built over the local user server, and Google sign-in (a device service)
 * finds no account here.
 */
@RunWith(RobolectricTestRunner.class)
public class AppComponentAccountTest {
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.start();
        AndroidKeyStoreProvider.install();
        testing.Singletons.resetViewModelFactory();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void signInSheetAndPointsPageRunOnTheAppSession() throws Exception {
        TuApplication app = (TuApplication) RuntimeEnvironment.getApplication();
        UserRoleComponent component = EntryPointAccessors.fromApplication(app, UserRoleComponent.class);
        assertSame(component.getUserRoleRepository(), component.getUserRoleRepository());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SignInGoogleDialogFragment sheet = SignInGoogleDialogFragment.newInstance(false, false);
        sheet.show(activity.getSupportFragmentManager(), SignInGoogleDialogFragment.DIALOG_TAG);
        shadowOf(Looper.getMainLooper()).idle();
        TextView desc = sheet.requireDialog().findViewById(R.id.desc_tv);
        assertEquals(app.getString(R.string.provider_name), desc.getText().toString());

        View loading = sheet.requireDialog().findViewById(R.id.login_loading);
        sheet.requireDialog().findViewById(R.id.google_login_layout).performClick();
        waitFor(() -> loading.getVisibility() != View.VISIBLE);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SignInGoogleDialogFragment.DIALOG_TAG));
        // No account, so no sign-in reaches the user server (start-up work may call other endpoints meanwhile).
        synchronized (backend.requests) {
            assertTrue(backend.requests.stream().noneMatch(r -> r.contains("/user/login")));
        }

        sheet.dismissNow();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new RewardPointsFragment()).commitNow();
        TextView points = activity.findViewById(R.id.statusText);
        waitFor(() -> "0".contentEquals(points.getText()));
        assertEquals("0", points.getText().toString());
    }
}
