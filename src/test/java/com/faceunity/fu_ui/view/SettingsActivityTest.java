package com.faceunity.fu_ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import app.callback.AppLanguageManager.LanguageState;
import app.home.SettingsFragment;
import net.fenvaro.android.xmlparser.PrivacyActivity;
import sticker.repo.AppPreferences;
import ui.dialog.LanguageDownloadDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @After
    public void resetNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private static SettingsFragment settingsOf(SettingsActivity activity) {
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(com.fenvaro.assemble.R.id.settings_container);
    }

    /** The privacy row opens the policy at the address the app's host hooks (CameraAppHost) give. */
    @Test
    public void privacyRowOpensThePolicyOfTheHost() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Preference privacy = settingsOf(activity).findPreference("key_setting_privacy_policy");
        privacy.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://privacy.example/policy", next.getStringExtra("url"));
    }

    /**
     * Turning night mode on stores it through the settings store and re-applies theme and language
     * (AppConfiguration, handed the host hooks by the app component): night mode is on and, with no
     * language saved yet, the system's is saved. The host offers no night-mode row, so it is hidden.
     */
    @Test
    public void nightModeSwitchAppliesTheStoredChoice() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchPreference night = settingsOf(activity).findPreference("key_is_night_mode");
        assertFalse(night.isVisible());
        night.performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("en", AppPreferences.INSTANCE.getString("key_language_tag", ""));
    }

    /** On a Filipino system (fil-PH) the language saved on first use is Filipino, not English. */
    @Test
    public void onAFilipinoSystemFilipinoIsSaved() {
        Locale system = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("fil", "PH"));
            SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            SwitchPreference night = settingsOf(activity).findPreference("key_is_night_mode");
            night.performClick();
            assertEquals("fil", AppPreferences.INSTANCE.getString("key_language_tag", ""));
        } finally {
            Locale.setDefault(system);
        }
    }

    private static final Map<String, LanguageState> FRENCH_INSTALLED =
            Collections.singletonMap("fr", LanguageState.Installed.INSTANCE);

    /** Picks French in the language row, which opens its download dialog. */
    private static LanguageDownloadDialog pickFrench(ActivityController<SettingsActivity> controller) {
        ListPreference language = settingsOf(controller.get()).findPreference("key_language_tag");
        language.callChangeListener("fr");
        ShadowLooper.idleMainLooper();
        return (LanguageDownloadDialog) controller.get().getSupportFragmentManager().findFragmentByTag("DialogFragment");
    }

    /** The download dialog recreated with the screen (rotation) keeps its language and closes once it is installed. */
    @Test
    public void languageDialogRecreatedWithTheScreenClosesOnceInstalled() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        pickFrench(controller);
        controller.recreate();
        LanguageDownloadDialog dialog = (LanguageDownloadDialog)
                controller.get().getSupportFragmentManager().findFragmentByTag("DialogFragment");
        dialog.onLanguageStatesChanged(FRENCH_INSTALLED);
        ShadowLooper.idleMainLooper();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("DialogFragment"));
    }

    /** A language installed while the settings are in the background closes the dialog and saves the language. */
    @Test
    public void languageInstalledInTheBackgroundClosesTheDialogAndIsSaved() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        LanguageDownloadDialog dialog = pickFrench(controller);
        controller.pause().saveInstanceState(new Bundle()).stop();
        dialog.onLanguageStatesChanged(FRENCH_INSTALLED);
        controller.start().resume();
        ShadowLooper.idleMainLooper();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("DialogFragment"));
        assertEquals("fr", AppPreferences.INSTANCE.getString("key_language_tag", ""));
    }
}
