/*
 * Abstract holder of one static, non-final string prefix that other code reads by field name.
 */
package app.keys;

public abstract class StringKeysD {
    public static String prefixD = "q5.e";
}
