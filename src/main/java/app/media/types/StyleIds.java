/*
 * Three style resource ids held as literal, non-final static ints.
 */
package app.media.types;

public abstract class StyleIds {
    public static int styleId1 = 2132083109;
    public static int styleId2 = 2132083110;
    public static int styleId3 = 2132083111;
}
