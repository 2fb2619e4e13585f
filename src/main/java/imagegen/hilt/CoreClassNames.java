/*
 * Holds one public, non-final static class-name string, shared with DialogClassNames.
 */
package imagegen.hilt;

public abstract class CoreClassNames {
  public static String coreClassName = "com.fenvaro.ai.images.feature.generation.d";
}
