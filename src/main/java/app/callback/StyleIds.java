/*
 * Holds one literal int in a public static field that any code may read or replace.
 */
package app.callback;

public abstract class StyleIds {


    public static int styleThemeId=2130969120;


}
