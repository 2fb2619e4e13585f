/*
 * One public static label string that any code may read or reassign.
 */
package app.account;

public abstract class ApiConfigStrings {
    public static String label = "";
}
