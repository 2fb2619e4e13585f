/*
 * Abstract holder of one static, non-final string prefix that other code reads by field name.
 */
package app.keys;

public abstract class StringKeysB {
    public static String prefixB = "q5.a";
}
