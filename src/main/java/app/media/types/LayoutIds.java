/*
 * Five layout resource ids stored as literal, non-final static ints that other code reads or may
 * reassign at run time.
 */
package app.media.types;

public abstract class LayoutIds {
    public static int layoutId1 = 2131558640;
    public static int layoutId2 = 2131558642;
    public static int layoutId3 = 2131558643;
    public static int layoutId4 = 2131558644;
    public static int layoutId5 = 2131558645;
}
