/*
 * Holds one public, non-final static tag string, same as FragmentTags.
 */
package imagegen.hilt;

public abstract class ActivityTags {
  public static String tag = "G4.s";
}
