/*
 * Holds ten drawable resource ids as literal static ints with consecutive values. They are plain
 * numbers rather than R references, so they stay right only while the app's resources keep these
 * ids.
 */
package app.media.types;

public abstract class DrawableIds {
    public static int drawableId1 = 2131231490;
    public static int drawableId2 = 2131231491;
    public static int drawableId3 = 2131231492;
    public static int drawableId4 = 2131231493;
    public static int drawableId5 = 2131231494;
    public static int drawableId6 = 2131231495;
    public static int drawableId7 = 2131231496;
    public static int drawableId8 = 2131231497;
    public static int drawableId9 = 2131231498;
    public static int drawableId10 = 2131231499;
}
