/*
 * Holds one public, non-final static class-name string, shared with CoreClassNames.
 */
package imagegen.hilt;

public abstract class DialogClassNames {
  public static String dialogClassName = "com.fenvaro.ai.images.feature.generation.d";
}
