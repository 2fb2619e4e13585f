/*
 * Holds one dimension resource id as a literal, non-final static int.
 */
package app.media.types;

public abstract class DimenIds {
    public static int dimenId1 = 2131165623;
}
