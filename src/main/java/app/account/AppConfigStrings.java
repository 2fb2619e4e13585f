package app.account;

/**
 * One public static value string that any code may read or reassign.
 */
public abstract class AppConfigStrings {
    public static String value = "";
}
