/*
 * Holds a mutable static string containing a fully qualified class name.
 */
package app.detail;

public abstract class DetailActivityNames {

    public static String className = "com.fenvaro.ai.images.feature.detail.a";
}
