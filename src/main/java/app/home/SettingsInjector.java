/*
 * Injection entry point that receives a SettingsActivity and fills its fields from the component.
 */
package app.home;

import com.faceunity.fu_ui.view.SettingsActivity;

public interface SettingsInjector {
    void inject(SettingsActivity activity);
}
