/*
 * Abstract holder of one static, non-final string prefix that other code reads by field name.
 */
package app.keys;

public abstract class StringKeysC {
    public static String prefixC = "q5.e";
}
