package visibility;

/**
 * Told when something should be shown or hidden.
 */
public interface VisibilityListener {
    void show();

    void hide();
}
