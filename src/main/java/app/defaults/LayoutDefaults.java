/*
 * Default hooks: not dismissible and a span count of zero unless an implementer overrides them.
 */
package app.defaults;

public interface LayoutDefaults {

    default boolean isDismissible() {
        return false;
    }

    default int getSpanCount() {
        return 0;
    }
}
