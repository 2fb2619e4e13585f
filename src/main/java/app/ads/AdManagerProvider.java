/*
 * Abstract source from which callers obtain an AdManager instance.
 */
package app.ads;

public abstract class AdManagerProvider {
    public abstract AdManager getAdManager();
}
