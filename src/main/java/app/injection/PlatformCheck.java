/*
 * The check is constant: isEnabled always returns true.
 */
package app.injection;

public abstract class PlatformCheck {
    public static boolean isEnabled() {
        return true;
    }
}
