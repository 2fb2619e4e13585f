/*
 * Injection entry point that receives a SettingsFragment and fills its fields from the component.
 */
package app.home;

public interface FragmentInjector {
    void inject(SettingsFragment fragment);
}
