/*
 * Holds one public, non-final static class-name string, shared with ActivityClassNames.
 */
package imagegen.hilt;

public abstract class FragmentClassNames {
  public static String fragmentClassName = "com.fenvaro.ai.images.feature.generation.f";
}
