/*
 * Keeps five literal ints in public static fields that are not final, so any code can read or
 * replace them.
 */
package app.callback;

public abstract class BoolIds {


    public static int boolId1=2131951616;

    public static int boolId2=2131951617;

    public static int boolId3=2131951620;

    public static int boolId4=2131951624;

    public static int boolId5=2131951626;


}
