/*
 * Builds the settings screen in code with a single switch. The switch takes its starting state
 * from the application's getSysPreviewFlag and writes each change back through saveSysPreviewFlag.
 */
package com.fenvaro.assemble.ui;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import com.fenvaro.assemble.R;
import com.fenvaro.assemble.TuApplication;

/**
 * Settings list of the assemble home: "Camera_Mode" (sys_preview) opens the camera when the
 * home screen starts.
 */
public class SettingsFragment extends PreferenceFragment {
    static final String KEY_CAMERA_MODE = "Camera_Mode";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        SwitchPreference cameraMode = new SwitchPreference(getActivity());
        cameraMode.setKey(KEY_CAMERA_MODE);
        // Not persistent, so the preference framework keeps no copy of the value; the change
        // listener below is what saves it.
        cameraMode.setPersistent(false);
        cameraMode.setTitle(R.string.asm_setting_camera_mode);
        cameraMode.setChecked(TuApplication.getInstance().getSysPreviewFlag(KEY_CAMERA_MODE));
        cameraMode.setOnPreferenceChangeListener((preference, value) -> {
            TuApplication.getInstance().saveSysPreviewFlag((Boolean) value, KEY_CAMERA_MODE);
            // Returning true lets the switch take the new checked state.
            return true;
        });
        screen.addPreference(cameraMode);
        setPreferenceScreen(screen);
    }
}
