/*
 * Offers one static check, isEnabled, whose answer is always true.
 */
package imagegen.hilt;

public abstract class FeatureFlags {
  public static boolean isEnabled() {
    return true;
  }
}
