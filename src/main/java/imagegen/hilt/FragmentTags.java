/*
 * Holds one public, non-final static tag string, same as ActivityTags.
 */
package imagegen.hilt;

public abstract class FragmentTags {
  public static String tag = "G4.s";
}
