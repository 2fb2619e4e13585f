/*
 * Holds one public, non-final static class-name string, shared with FragmentClassNames.
 */
package imagegen.hilt;

public abstract class ActivityClassNames {
  public static String activityClassName = "com.fenvaro.ai.images.feature.generation.f";
}
