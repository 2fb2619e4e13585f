/*
 * Writes a given callback into a configuration's field, replacing any earlier one.
 */
package app.callback;

public abstract class FieldSetters {

    public static void assignValue(AppConfiguration appConfiguration, FuCallback fuCallback) {
        appConfiguration.fuCallback = fuCallback;
    }

}
