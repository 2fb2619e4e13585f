/*
 * Same fixed check as FeatureFlags: isEnabled returns true unconditionally.
 */
package imagegen.hilt;

public abstract class FeatureFlags2 {
  public static boolean isEnabled() {
    return true;
  }
}
