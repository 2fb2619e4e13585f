package com.faceunity.fu_ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Locale;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import app.home.SettingsFragment;
import net.fenvaro.android.xmlparser.PrivacyActivity;
import sticker.repo.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
