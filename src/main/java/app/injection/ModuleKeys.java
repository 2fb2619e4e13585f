/*
 * Exposes one mutable static string tag.
 */
package app.injection;

public abstract class ModuleKeys {
    public static String tag = "J4.h";
}
