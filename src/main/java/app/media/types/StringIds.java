/*
 * Ten string resource ids as literal static ints. They are not final, so code reads the current
 * field value at run time and not a constant. The literals do not follow the app's string
 * resources if those ids change.
 */
package app.media.types;

public abstract class StringIds {
    public static int stringId1 = 2132018171;
    public static int stringId2 = 2132018172;
    public static int stringId3 = 2132018174;
    public static int stringId4 = 2132018177;
    public static int stringId5 = 2132018178;
    public static int stringId6 = 2132018179;
    public static int stringId7 = 2132018180;
    public static int stringId8 = 2132018181;
    public static int stringId9 = 2132018182;
    public static int stringId10 = 2132018183;
}
