/*
 * Joins the parts in order. A null part is appended as the text null, as StringBuilder does.
 */
package text;

public final class Strings {
    private Strings() {
    }

    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
