package app.account;

/**
 * isEnabled returns true unconditionally, so every check guarded by it passes.
 */
public abstract class FeatureToggle {
    public static boolean isEnabled() {
        return true;
    }
}
