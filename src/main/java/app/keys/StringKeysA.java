/*
 * Abstract holder of one static, non-final string prefix that other code reads by field name.
 */
package app.keys;

public abstract class StringKeysA {
    public static String prefixA = "q5.a";
}
