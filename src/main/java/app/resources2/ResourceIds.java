/*
 * Holds one public, mutable static int resource id that any code may read or reassign.
 */
package app.resources2;

public abstract class ResourceIds {
    public static int resId = 2131232541;
}
